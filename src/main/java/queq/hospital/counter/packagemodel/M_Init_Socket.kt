/*
 * Bundles room, queue and station socket models; both lists start empty and station starts
 * default-constructed.
 */
package queq.hospital.counter.packagemodel

import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.M_Room_Socket
import queq.hospital.counter.responsemodel.StationSocketResponse

class M_Init_Socket {
    var room_list = arrayListOf<M_Room_Socket>()
    var queue_list = arrayListOf<MQueueSocket>()
    var station = StationSocketResponse()
}
