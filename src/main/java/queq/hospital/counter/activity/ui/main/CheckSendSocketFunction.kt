/*
 * Lets a Retrofit response continue only when its body's return_code is "0000"; any other code
 * fails with the fixed auth-token message.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function

import queq.hospital.counter.responsemodel.MReturn

import retrofit2.Response

object CheckSendSocketFunction : Function<Response<MReturn>, Response<MReturn>> {
    override fun apply(t: Response<MReturn>): Response<MReturn> {
        // A null body throws here from !! instead.
        if (t.body()!!.return_code == "0000") {
            return t
        }
        throw Exception("The auth token is invalid")
    }

}
