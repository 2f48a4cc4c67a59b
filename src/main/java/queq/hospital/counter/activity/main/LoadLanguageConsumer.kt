/*
 * Stores the loaded master language response in MultiStation.masterLanguage, replacing any earlier
 * value.
 */
package queq.hospital.counter.activity.main

import io.reactivex.functions.Consumer
import queq.hospital.counter.datamodel.MasterLanguageResponse
import queq.hospital.counter.helper.MultiStation

internal object LoadLanguageConsumer : Consumer<MasterLanguageResponse> {
    override fun accept(t: MasterLanguageResponse) {
        MultiStation.masterLanguage = t
    }
}
