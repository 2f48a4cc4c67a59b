/*
 * Rejects an MRoomList unless its return_code is exactly "0000", throwing the fixed token message
 * otherwise.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function
import queq.hospital.counter.packagemodel.MRoomList

internal object LoadRoomListCheck : Function<MRoomList, MRoomList> {

    private const val tokenInvalidMessage = "The auth token is invalid"

    override fun apply(roomListResponse: MRoomList): MRoomList {
        // A null return_code also differs from "0000", so it throws too.
        if (roomListResponse.return_code != "0000") {
            throw Exception(tokenInvalidMessage)
        }
        return roomListResponse
    }
}
