/*
 * Validates an EditQAppointmentResponse. "0000" passes the response on unchanged, while "1007"
 * throws with its return_message.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function
import queq.hospital.counter.responsemodel.EditQAppointmentResponse

internal object EditQAppointmentCheck :
    Function<EditQAppointmentResponse, EditQAppointmentResponse> {
    override fun apply(it: EditQAppointmentResponse):
            EditQAppointmentResponse {
        // Anything else, including a null return_code, lands in else and throws the shared token
        // message instead of the server text.
        when (it.return_code) {
            "1007" ->
                throw Exception(it.return_message)
            "0000" -> return it
            else -> throw Exception(tokenInvalidMessage)
        }
    }
    private const val tokenInvalidMessage = "The auth token is invalid"
}
