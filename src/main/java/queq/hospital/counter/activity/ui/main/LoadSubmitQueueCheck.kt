/*
 * Screens a SubmitResponse. "0000" returns it, "1007" throws with the server's return_message, and
 * any other code throws the fixed token message.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function
import queq.hospital.counter.responsemodel.SubmitResponse

internal object LoadSubmitQueueCheck :
    Function<SubmitResponse, SubmitResponse> {
    override fun apply(it: SubmitResponse): SubmitResponse {
        when (it.return_code) {
            "1007" ->
                throw Exception(it.return_message)
            "0000" -> return it
            else -> throw Exception(tokenInvalidMessage)
        }
    }
    private const val tokenInvalidMessage = "The auth token is invalid"
}
