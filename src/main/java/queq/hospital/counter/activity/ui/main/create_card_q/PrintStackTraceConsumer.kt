/*
 * One stateless instance serves every caller; accept prints the error and its trace to standard
 * error, then returns.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import io.reactivex.functions.Consumer

/**
 * Error handler for a stream: logs the stack trace and does nothing else.
 */
object PrintStackTraceConsumer : Consumer<Throwable> {
   override fun accept(e: Throwable) {
      (e as java.lang.Throwable).printStackTrace()
   }
}
