/*
 * Checks a CreateAppointmentResponse as an RxJava Function. Code "0000" returns it unchanged, and
 * "1007" throws with the server's own return_message.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function
import queq.hospital.counter.responsemodel.CreateAppointmentResponse

internal object CreateAppointmentCheck : Function<CreateAppointmentResponse, CreateAppointmentResponse> {
    override fun apply(it: CreateAppointmentResponse): CreateAppointmentResponse {
        // Every other code, null included, throws the fixed token message, so callers see only two
        // distinct error texts.
        return when (it.return_code) {
            "1007" ->
                throw Exception(it.return_message)
            "0000" -> it
            else -> throw Exception(tokenInvalidMessage)
        }

    }

    private const val tokenInvalidMessage = "The auth token is invalid"
}
