/*
 * Shows a language picker when the master language response has entries, and on a pick stores the
 * chosen language in the shared MultiStation state and rewrites the auth file. It then loads or
 * reads the matching language file, calling runBlocking when a newer version is needed, and
 * refreshes the setting screen's texts and lists on the UI thread.
 */
package queq.hospital.counter.activity.setting

import io.reactivex.functions.Consumer
import kotlinx.coroutines.runBlocking
import queq.hospital.counter.activity.BottomSheetFragment
import queq.hospital.counter.datamodel.MasterLanguageResponse
import queq.hospital.counter.helper.AutoLogin
import queq.hospital.counter.helper.MultiStation
import queq.hospital.counter.packagemodel.MasterLangConfigFile
import queq.hospital.counter.utils.readLanguageFile

class LoadLanguageConsumer(private val activity: SettingActivity): Consumer<MasterLanguageResponse> {
    override fun accept(response: MasterLanguageResponse) {
        val lang_list = response.language_list
        if (lang_list?.isNotEmpty() == true){
            // Stays false until the user picks a language in the listener below, which sets it
            // back to true.
            MultiStation.changePrintLang = false
            val langFile = MasterLangConfigFile()
            val bottom = BottomSheetFragment.newInstance(langFile, response)
            bottom.show(activity.supportFragmentManager, "BottomSheetLogin")
            bottom.setLanguageListener { _, _, item ->
                MultiStation.changePrintLang = true
                MultiStation.languageCode = item.lang
                MultiStation.printLangCode = item.lang
                MultiStation.languageName = item.lang_name
                MultiStation.printLangName = item.lang_name
                val writeAuth = AutoLogin()
                // Writes login, password, board token, server, language code and language name as
                // one comma-joined line, in that field order.
                writeAuth.writeAuthFile(activity.pref.userLogin +","+ activity.pref.pwds +","+ activity.pref.boardToken +","+
                        MultiStation.server+","+MultiStation.languageCode+","+MultiStation.languageName+"")
                var langApi: String? = null
                val masterLang = MultiStation.masterConfigFile.lang
                if(masterLang?.isNotEmpty() == true) {
                    // Each entry is visited, but only the entry whose code equals printLangCode
                    // triggers a language change and a load.
                    for (j in MultiStation.masterConfigFile.lang) {
                        langApi = j.link
                        // Keeps the text after the first "hp" in the link, so "a/hp/th" gives
                        // "/th"; a link without "hp" is kept whole.
                        val folderName = langApi.substringAfter("hp")

                        if (j.code == MultiStation.printLangCode) {
                            MultiStation.urlLanguage = langApi
                            activity.callChangeStaffLanguage(MultiStation.printLangCode)
                            // runBlocking holds the listener's thread until blockLoadLanguage
                            // finishes, so the refresh below runs after the new file is in place.
                            if(j.version != MultiStation.languageConfigFile.version){
                                // Stored language file is outdated: load the new version
                                runBlocking { blockLoadLanguage(folderName, j) }
                            }else{
                                readLanguageFile(activity, activity.folderName, folderName)
                            }
                        }
                    }
                }else{
                    // With no language entries in the master config, the screen is refreshed here
                    // directly, and again by the UI-thread block below.
                    activity.setText()
                    activity.setListTitle(true)
                    activity.setListPrintQueue(true, "")
                    activity.setListMessageQueue(true,"")
                }
                // Posts the refresh to the UI thread so the views are only touched there.
                activity.runOnUiThread {
                    activity.setText()
                    activity.setListTitle(true)
                    activity.setListPrintQueue(true, "")
                    activity.setListMessageQueue(true,"")
                }
            }

        }
    }
}
