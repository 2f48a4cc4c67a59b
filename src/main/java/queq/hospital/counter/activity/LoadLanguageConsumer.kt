/*
 * Receives a loaded language response and takes no action on it.
 */
package queq.hospital.counter.activity

import io.reactivex.functions.Consumer
import queq.hospital.counter.datamodel.LanguageResponse

object LoadLanguageConsumer : Consumer<LanguageResponse>{
    override fun accept(t: LanguageResponse?) {
    }

}
