/*
 * Prints the stack trace of any error raised while loading the language.
 */
package queq.hospital.counter.activity

import io.reactivex.functions.Consumer

object LoadLanguageErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }

}
