/*
 * One shared Runnable instance whose run returns at once.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

/**
 * Time-limit callback with no work to do when it fires.
 */
object NoOpRunnable : Runnable {
   override fun run() {
      ////Nothing to do
   }
}
