package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Consumer

internal class SamConsumerWrapper<T>(private val function: ((T) -> Any?)?
): Consumer<T> {
    /**
     * Throws NullPointerException if the function is null or returns null, failing the Rx stream.
     */
    override fun accept(t: T) {
        // The wrapped function's result must not be null
        function!!.invoke(t)!!
    }
}
