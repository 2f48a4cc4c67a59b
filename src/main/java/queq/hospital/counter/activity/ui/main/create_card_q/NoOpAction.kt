/*
 * One shared RxJava Action instance; running it has no effect at all.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import io.reactivex.functions.Action

/**
 * Completion action that intentionally does nothing.
 */
object NoOpAction : Action {
   override fun run() {
      //Nothing to do
   }
}
