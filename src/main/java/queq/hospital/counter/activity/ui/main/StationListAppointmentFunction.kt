/*
 * Validates a GetStationListForAppointmentResponse in an RxJava chain: "0000" passes it through,
 * "1007" fails with the server's return_message, and any other code fails with the fixed
 * auth-token message.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function

import queq.hospital.counter.responsemodel.GetStationListForAppointmentResponse

object StationListAppointmentFunction : Function<GetStationListForAppointmentResponse, GetStationListForAppointmentResponse> {
    override fun apply(response: GetStationListForAppointmentResponse): GetStationListForAppointmentResponse {
        when (response.return_code) {
            "0000" -> return response
            "1007" -> throw Exception(response.return_message)
            else -> throw Exception("The auth token is invalid")
        }
    }

}
