/*
 * Handles a failed language load by printing the throwable's stack trace and nothing else.
 */
package queq.hospital.counter.activity.setting

import io.reactivex.functions.Consumer

object LoadLanguageErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
