/*
 * Object of function type over a room response list; its invoke body is empty.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import queq.hospital.counter.responsemodel.M_Room_Response

object DialogAddQSuccessRoomCallback : (List<M_Room_Response>) -> Unit {
    override fun invoke(roomArrayList: List<M_Room_Response>) {

    }
}
