/*
 * Builds a one-entry map from a queue id to its socket record, and copies a matching non-zero
 * priority number from the shared priority list onto a record.
 */
package queq.hospital.counter.controller

import queq.hospital.counter.packagemodel.TypeQueue
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.utils.GlobalSharePref
import timber.log.Timber

fun queueHashMap(idQueue: Int, newQueue: MQueueSocket): HashMap<Int, MQueueSocket> {
    val queue = HashMap<Int, MQueueSocket>()
    queue[idQueue] = newQueue
    return queue
}

fun setQueueOrderNo(queueSocket: MQueueSocket) {
    if (GlobalSharePref.priorityQueue != null && GlobalSharePref.priorityQueue.isNotEmpty()) {
        Timber.i(GlobalSharePref.priorityQueue.toString())
        for (queue in GlobalSharePref.priorityQueue) {
            // All entries are scanned, so the last match wins; without a match priority_no stays
            // unchanged.
            if (queue.priority_no!=0 && queueSocket.q_type == queue.queue_type_prefix) queueSocket.priority_no=queue.priority_no
        }
    }
}
