/*
 * Response built on MReturn carrying StationV2 entries in transfer_queue_list, which starts as a
 * new empty list.
 */
package queq.hospital.counter.responsemodel

import java.util.ArrayList

import queq.hospital.counter.packagemodel.StationV2

data class AssignStationV2Response(
    var transfer_queue_list : ArrayList<StationV2> = ArrayList<StationV2>()
) : MReturn()
