/*
 * Takes a queue record from the socket, with its HN number, index and type, and opens a screen to
 * pick where it goes. With no rooms in MultiStation it loads the station list, and a station click
 * opens DepartmentActivity for a result. Otherwise it opens RoomActivity for a result with the
 * known rooms. Both screens get the queue record, the HN number and MultiStation.stationName.
 */
package queq.hospital.counter.activity.main

import kotlin.jvm.functions.Function5
import queq.hospital.counter.activity.department.DepartmentActivity
import queq.hospital.counter.activity.department.DepartmentArgument
import queq.hospital.counter.activity.room.RoomActivity
import queq.hospital.counter.activity.room.RoomArgument
import queq.hospital.counter.helper.MultiStation
import queq.hospital.counter.responsemodel.M_Queue_Socket
import timber.log.Timber

internal class QueueActivityInitLambda(private val activity: QueueActivity) : Function5<M_Queue_Socket, String, String, Int, String, Unit> {
    override fun invoke(queueNoRoom: M_Queue_Socket, hnNumber: String, time: String, index: Int, type: String) {
        Timber.d("type: ${queueNoRoom.event_type}")
        // A null room list and an empty one both take the station path.
        if (MultiStation.rooms.isNullOrEmpty()) {
            activity.dataPresenter.loadStationList()
            // The department screen opens only after the user clicks a station, not when this
            // invoke returns.
            activity.dataPresenter.setOnClickItemListener { itemStationList, index ->
                DepartmentActivity.openForResult(activity, DepartmentArgument(MultiStation.stations.station_list,
                    null,
                    queueNoRoom,
                    1,
                    hnNumber,
                    0,
                    0,
                    0,
                    MultiStation.stationName))
            }
        } else
            RoomActivity.openForResult(activity, RoomArgument(-1, room = MultiStation.rooms, mQueueNoRoom = queueNoRoom, hnNumber = hnNumber, indexSubmit = index, stationName = MultiStation.stationName, callbackQueue = type))

    }
}
