/*
 * An RxJava Action whose run does nothing, for completions that need no handling.
 */
package queq.hospital.counter.activity.ui.appointment

import io.reactivex.functions.Action

object NoOpAction : Action {

    override fun run() {}
}
