/*
 * Extends MReturn with a total queue count and a list of per-room queues.
 */
package queq.hospital.counter.responsemodel

import queq.hospital.counter.packagemodel.M_QueueList2

class MQueueInfo2 : MReturn() {

    var total_queue: Int = 0

    var room_queue_list = ArrayList<M_QueueList2>()
}
