/*
 * Callback run after language data loads that flips the print-language toggle: it shows the UI
 * language name when changePrintLang is true and the print language name otherwise, then inverts
 * the flag.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import android.widget.TextView
import queq.hospital.counter.R
import queq.hospital.counter.datamodel.MasterLanguage
import queq.hospital.counter.packagemodel.MasterLanguageList
import queq.hospital.counter.utils.GlobalSharePref

class LoadDataLanguageCallback(
    private val activity: PrintQueueActivity
) : (MasterLanguageList, String, MasterLanguage) -> Unit {
    override fun invoke(
        masterLanguageList: MasterLanguageList,
        name: String,
        result: MasterLanguage
    ) {
        // The three callback arguments are not read here; the label text and the next flag state
        // come only from GlobalSharePref.
        if (GlobalSharePref.changePrintLang) {
            activity.findViewById<TextView>(R.id.txtLanguage).text =
                GlobalSharePref.languageName
            GlobalSharePref.changePrintLang = false
        } else {
            activity.findViewById<TextView>(R.id.txtLanguage).text =
                GlobalSharePref.printLangName
            GlobalSharePref.changePrintLang = true
        }
    }

}
