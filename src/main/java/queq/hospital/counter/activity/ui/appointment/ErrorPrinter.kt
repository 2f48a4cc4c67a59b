/*
 * Prints the stack trace of each Throwable an RxJava stream reports.
 */
package queq.hospital.counter.activity.ui.appointment

import io.reactivex.functions.Consumer

object ErrorPrinter : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        (t as java.lang.Throwable).printStackTrace()
    }
}
