/*
 * Extends MReturn with a mutable room list that starts empty.
 */
package queq.hospital.counter.packagemodel

import queq.hospital.counter.responsemodel.MReturn
import queq.hospital.counter.responsemodel.M_Room_Response

class MRoomList : MReturn() {
    var room_list = arrayListOf<M_Room_Response>()
}
