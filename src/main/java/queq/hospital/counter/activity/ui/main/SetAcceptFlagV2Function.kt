/*
 * Checks the body of a Retrofit response: "0000" passes, "1007" fails with the body's
 * return_message, and any other code fails with the auth-token message.
 */
package queq.hospital.counter.activity.ui.main

import queq.hospital.counter.responsemodel.MReturn

import retrofit2.Response

object SetAcceptFlagV2Function : io.reactivex.functions.Function<Response<MReturn>, Response<MReturn>> {
    override fun apply(t: Response<MReturn>): Response<MReturn> {
        // A null body throws from !! before any code is compared.
        when (t.body()!!.return_code) {
            "0000" -> return t
            "1007" -> throw Exception(t.body()!!.return_message)
            else -> throw Exception("The auth token is invalid")
        }
    }
}
