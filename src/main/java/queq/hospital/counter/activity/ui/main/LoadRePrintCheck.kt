/*
 * Passes an MRePrintQueue on only for return_code "0000". For "1007" it throws with the response's
 * return_message, and for any other code it throws the fixed token message.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function
import queq.hospital.counter.packagemodel.MRePrintQueue

internal object LoadRePrintCheck : Function<MRePrintQueue, MRePrintQueue> {
    override fun apply(it: MRePrintQueue): MRePrintQueue {
        when (it.return_code) {
            "1007" ->
                throw Exception(it.return_message)
            "0000" -> return it
            else -> throw Exception(tokenInvalidMessage)
        }
    }
    private const val tokenInvalidMessage = "The auth token is invalid"
}
