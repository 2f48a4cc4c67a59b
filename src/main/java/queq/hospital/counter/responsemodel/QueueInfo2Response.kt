/*
 * Pairs a total queue count with a list of M_QueueList2 entries.
 */
package queq.hospital.counter.responsemodel

import queq.hospital.counter.packagemodel.M_QueueList2

/**
 * With no arguments it holds zero queues and an empty list.
 */
data class QueueInfo2Response(
    var total_queue : Int=0,
    var room_queue_list : ArrayList<M_QueueList2> = ArrayList<M_QueueList2>()
):MReturn()
