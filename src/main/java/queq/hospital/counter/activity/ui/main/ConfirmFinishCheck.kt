/*
 * Lets an MReturn through unchanged only when its return_code is "0000". Any other code, including
 * null, reaches the else branch and throws an Exception with the fixed token message.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function
import queq.hospital.counter.responsemodel.MReturn

internal object ConfirmFinishCheck : Function<MReturn, MReturn> {
    override fun apply(it: MReturn): MReturn {
        when (it.return_code) {
            "0000" -> {
                // Nothing
            }
            else -> throw Exception(tokenInvalidMessage)
        }
        return it
    }

    private const val tokenInvalidMessage = "The auth token is invalid"
}
