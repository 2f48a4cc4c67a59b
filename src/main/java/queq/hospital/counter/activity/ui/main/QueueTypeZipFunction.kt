/*
 * Pairs the status master list response with the station type list response into one
 * ZipDataTypeQueue, the value whose lists QueueTypeConsumer later stores.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.BiFunction

import queq.hospital.counter.packagemodel.ZipDataTypeQueue
import queq.hospital.counter.responsemodel.StatusMasterListResponse
import queq.hospital.counter.responsemodel.TypeListResponse

object QueueTypeZipFunction : BiFunction<StatusMasterListResponse, TypeListResponse, ZipDataTypeQueue>{
    override fun apply(statusMasterList: StatusMasterListResponse, stationTypeList: TypeListResponse): ZipDataTypeQueue {
        // Named arguments map each response to its matching field.
        return ZipDataTypeQueue(masterList = statusMasterList,typeQResponse = stationTypeList)
    }

}
