package queq.hospital.counter.requestmodel

/**
 * Body of the queue list request: one page of the stations' queues of a status, filtered by a
 * search text.
 */
data class M_Queue_Request_V2(
    var searchText: String = "",
    var status: Int = 0,
    var pageSize: Int = 0,
    var pageIndex: Int = 0,
    var station_list: ArrayList<RequestStationID> = arrayListOf()
)
