/*
 * Lets a SubmitResponse through only on return_code "0000". "1007" throws with the server's
 * return_message, and other codes throw the token message written inline here.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function
import queq.hospital.counter.responsemodel.SubmitResponse

internal object TransferRoomSubmitCheck:
    Function<SubmitResponse, SubmitResponse> {
    override fun apply(it: SubmitResponse): SubmitResponse {
        when (it.return_code) {
            "1007" ->
                throw Exception(it.return_message)
            "0000" -> return it
            else -> throw Exception("The auth token is invalid")
        }
    }
}
