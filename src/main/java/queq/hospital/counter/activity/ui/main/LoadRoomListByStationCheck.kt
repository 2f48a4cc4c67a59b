/*
 * Gatekeeps a GetRoomListByStationResponse. It returns the response for "0000" and throws with
 * return_message for "1007".
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function
import queq.hospital.counter.responsemodel.GetRoomListByStationResponse

internal object LoadRoomListByStationCheck :
    Function<GetRoomListByStationResponse,
            GetRoomListByStationResponse> {
    /**
     * Used for every code other than "0000" and "1007", null included, so those failures lose the
     * server's own message.
     */
    private const val tokenInvalidMessage = "The auth token is invalid"
    override fun apply(it: GetRoomListByStationResponse):
            GetRoomListByStationResponse {
        when (it.return_code) {
            "1007" ->
                throw Exception(it.return_message)
            "0000" -> return it
            else -> throw Exception(tokenInvalidMessage)
        }
    }
}
