/*
 * Bundles the room-selection inputs into one Serializable Intent extra; writing that extra also
 * needs M_Room_Response and MQueueSocket to be serializable, or it fails.
 */
package queq.hospital.counter.activity.room

import java.io.Serializable
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.M_Room_Response

class RoomArgument(
        var adapterPosition: Int = -1,
        var roomList: List<M_Room_Response>,
        var socketQRoom: MQueueSocket,
        var hnCode: String,
        var color: Int,
        var type: String,
        var isPrintQue: Boolean = true,
        var prefixFile: String = "",
        var typeButton: String = ""
) : Serializable
