/*
 * Extends MReturn with a serializable list of room entries that starts empty.
 */
package queq.hospital.counter.responsemodel

import java.io.Serializable

class MGetRoomListByStationResponse : MReturn(), Serializable {

    var room_list = ArrayList<M_Room_Response>()
}
