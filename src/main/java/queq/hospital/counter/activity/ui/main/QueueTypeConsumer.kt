/*
 * Saves zipped queue data: the type list goes to GlobalSharePref.priorityQueue and the status list
 * to Hawk under "statusMasterList", each skipped when null or empty.
 */
package queq.hospital.counter.activity.ui.main

import com.orhanobut.hawk.Hawk

import io.reactivex.functions.Consumer

import queq.hospital.counter.packagemodel.ZipDataTypeQueue
import queq.hospital.counter.utils.GlobalSharePref

object QueueTypeConsumer :Consumer<ZipDataTypeQueue>{
    override fun accept(queue: ZipDataTypeQueue) {
        // An empty or null list leaves the previously stored value in place.
        if (!queue.typeQResponse.type_list.isNullOrEmpty()) {
            GlobalSharePref.priorityQueue = queue.typeQResponse.type_list
        }
        if (!queue.masterList.status_list.isNullOrEmpty()) {
            Hawk.put("statusMasterList", queue.masterList.status_list)
        }
    }

}
