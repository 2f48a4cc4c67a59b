/*
 * Checks a TypeListResponse, returning it unchanged for "0000" and throwing the fixed message for
 * any other code.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function
import queq.hospital.counter.responsemodel.TypeListResponse

internal object LoadStationTypeListCheck :
    Function<TypeListResponse, TypeListResponse> {
    override fun apply(typeListResponse: TypeListResponse):
            TypeListResponse {
        // There is no "1007" case here, so that code also gets the generic message rather than
        // return_message.
        when (typeListResponse.return_code) {
            "0000" -> {
            }
            else -> throw Exception(tokenInvalidMessage)
        }
        return typeListResponse
    }

    private const val tokenInvalidMessage = "The Auth token is invalid"
}
