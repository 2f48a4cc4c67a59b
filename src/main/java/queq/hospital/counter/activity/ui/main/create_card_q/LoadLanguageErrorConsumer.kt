/*
 * Handles a failed language load by printing the throwable's stack trace.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import io.reactivex.functions.Consumer

internal object LoadLanguageErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        (e as java.lang.Throwable).printStackTrace()
    }
}
