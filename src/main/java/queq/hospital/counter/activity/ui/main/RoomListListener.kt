package queq.hospital.counter.activity.ui.main

import queq.hospital.counter.responsemodel.M_Room_Response

/**
 * Accepts the loaded rooms and ignores them.
 */
object RoomListListener :(List<M_Room_Response>) -> Unit{
    override fun invoke(it: List<M_Room_Response>) {
        // The loaded rooms need no handling here
    }
}
