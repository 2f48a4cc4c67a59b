/*
 * Handles a failed language load by printing the stack trace; a null error is ignored.
 */
package queq.hospital.counter.activity.main

import io.reactivex.functions.Consumer

internal object LoadLanguageErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        e?.printStackTrace()
    }
}
