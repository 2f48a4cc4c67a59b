/*
 * Rx error consumer that prints the throwable's stack trace; null does nothing.
 */
package queq.hospital.counter.common

import io.reactivex.functions.Consumer

object LanguageErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable?) = (e as java.lang.Throwable?)?.printStackTrace().run {  }
}
