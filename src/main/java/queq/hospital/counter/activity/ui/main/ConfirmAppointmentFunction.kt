/*
 * Passes a PrintQAppointmentResponse on only when return_code is "0000"; any other code throws,
 * ending the RxJava stream with the auth-token message.
 */
package queq.hospital.counter.activity.ui.main

import queq.hospital.counter.responsemodel.PrintQAppointmentResponse

object ConfirmAppointmentFunction : io.reactivex.functions.Function<PrintQAppointmentResponse, PrintQAppointmentResponse> {
    override fun apply(response: PrintQAppointmentResponse): PrintQAppointmentResponse {
        when (response.return_code) {
            "0000" -> return response
            else -> throw Exception("The auth token is invalid")
        }
    }

}
