/*
 * Consumes a master-language reply. When its language list has entries, it opens a language bottom
 * sheet on the activity's fragment manager. A null or empty list does nothing.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import io.reactivex.functions.Consumer
import queq.hospital.counter.activity.LanguageBottomSheetFragment
import queq.hospital.counter.datamodel.MasterLanguageResponse
import queq.hospital.counter.packagemodel.MasterLangConfigFile

internal class LoadLanguageConsumer<T>(private val activity: PrintQueueActivity ) : Consumer<MasterLanguageResponse> {
    override fun accept(response: MasterLanguageResponse) {
        if (response.language_list.isNullOrEmpty()) {
            // ไม่มีข้อมูลภาษา
        } else {
            val bottom = LanguageBottomSheetFragment.newInstance(
                MasterLangConfigFile(),
                response
            )
            bottom.show(activity.supportFragmentManager, "BottomSheetLogin")
            // The sheet's language choices go to a LoadDataLanguageCallback bound to the same
            // activity.
            bottom.setLanguageListener(LoadDataLanguageCallback(activity))
        }
    }
}
