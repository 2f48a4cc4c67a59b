/*
 * Rx consumer for a master language response. When language_list is present and non-empty, it
 * opens a language bottom sheet over the given fragment with a fresh MasterLangConfigFile and
 * registers LanguageSelectedAction as its listener. A null response or a null or empty list shows
 * nothing. The fragment's fragmentManager must be non-null.
 */
package queq.hospital.counter.common

import io.reactivex.functions.Consumer
import queq.hospital.counter.activity.LanguageBottomSheetFragment
import queq.hospital.counter.datamodel.MasterLanguageResponse
import queq.hospital.counter.packagemodel.MasterLangConfigFile

class LanguageResponseConsumer(private val fragment: BaseMultiSelectItemFragment<*>) : Consumer<MasterLanguageResponse> {
    override fun accept(response: MasterLanguageResponse?) {
        response?.let {
            it.language_list?.let { languageList ->
                if(languageList.isNotEmpty()) {
                    val file = MasterLangConfigFile()
                    val sheetFragment = LanguageBottomSheetFragment.newInstance(file, it)
                    sheetFragment.show(fragment.fragmentManager!!, "BottomSheetLogin")
                    sheetFragment.setLanguageListener(LanguageSelectedAction(fragment))
                }
            }
        }
    }
}
