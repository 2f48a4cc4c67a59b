/*
 * Validates a DetailAppointmentResponse in an RxJava chain: "0000" passes through unchanged,
 * "1007" fails with the server's own return_message, and every other code fails with a fixed
 * auth-token message.
 */
package queq.hospital.counter.activity.ui.main

import queq.hospital.counter.responsemodel.DetailAppointmentResponse

object CheckAppointmentCounterFunction : io.reactivex.functions.Function<DetailAppointmentResponse, DetailAppointmentResponse> {
    override fun apply(t: DetailAppointmentResponse): DetailAppointmentResponse {
        when (t.return_code) {
            "0000" -> return t
            "1007" -> throw Exception(t.return_message)
            else -> throw Exception("The auth token is invalid")
        }
    }

}
