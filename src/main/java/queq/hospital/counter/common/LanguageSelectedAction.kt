/*
 * Runs after a language is picked, ignores its arguments and flips GlobalSharePref.changePrintLang
 * on each call. If the flag was set, the label shows languageName and the flag clears; otherwise
 * it shows printLangName and the flag is set.
 */
package queq.hospital.counter.common

import queq.hospital.counter.datamodel.MasterLanguage
import queq.hospital.counter.packagemodel.MasterLanguageList
import queq.hospital.counter.utils.GlobalSharePref

class LanguageSelectedAction(private val fragment: BaseMultiSelectItemFragment<*>): (MasterLanguageList, String, MasterLanguage) -> Unit {
    override fun invoke(languageList: MasterLanguageList, languageName: String, language: MasterLanguage) =
        if(GlobalSharePref.changePrintLang) {
            fragment.mTvLanguage.text = GlobalSharePref.languageName
            GlobalSharePref.changePrintLang = false
        }
        else {
            fragment.mTvLanguage.text = GlobalSharePref.printLangName
            GlobalSharePref.changePrintLang = true
        }
}
