/*
 * Bundles the button state, department list, queue entry and socket queue data passed into the
 * print fragments; it is Serializable so it can travel in a fragment's argument Bundle.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import java.io.Serializable

import queq.hospital.counter.packagemodel.M_DepartmentList
import queq.hospital.counter.packagemodel.M_QueueList2
import queq.hospital.counter.responsemodel.MQueueSocket

class PrintQArgument(
    var stateButton: Int,
    var dataStationList: M_DepartmentList,
    var dataQueue: M_QueueList2,
    var dataQSocket:MQueueSocket
    ) :Serializable{
}
