/*
 * Validates a CustomerTypeListResponse in an RxJava chain: "0000" passes it through, "1007" fails
 * with the server's return_message, and any other code fails with the auth-token message.
 */
package queq.hospital.counter.activity.ui.main

import queq.hospital.counter.responsemodel.CustomerTypeListResponse

object CustomerTypeListFunction : io.reactivex.functions.Function<CustomerTypeListResponse, CustomerTypeListResponse> {
    override fun apply(response: CustomerTypeListResponse): CustomerTypeListResponse {
        when (response.return_code) {
            "0000" -> return response
            "1007" -> throw Exception(response.return_message)
            else -> throw Exception("The auth token is invalid")
        }
    }

}
