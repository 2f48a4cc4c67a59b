/*
 * Validates a HolidayListResponse: "0000" passes it on, "1007" fails with the server's
 * return_message, and any other code fails with the auth-token message.
 */
package queq.hospital.counter.activity.ui.main

import queq.hospital.counter.responsemodel.HolidayListResponse

object HolidayListFunction : io.reactivex.functions.Function<HolidayListResponse, HolidayListResponse> {
    override fun apply(response: HolidayListResponse): HolidayListResponse {
        when (response.return_code) {
            "0000" -> return response
            "1007" -> throw Exception(response.return_message)
            else -> throw Exception("The auth token is invalid")
        }
    }

}
