/*
 * Search and paging parameters for an appointment query; station_list has no default and must be
 * passed, while other fields default to empty or 0.
 */
package queq.hospital.counter.requestmodel

data class MQueueAppointmentRequest (
    var searchStartDate : String = "",
    var pageIndex : Int = 0,
    var pageSize : Int = 0,
    var searchText : String= "",
    var station_list: ArrayList<RequestStationID>,
    var status : Int = 0,
    var searchEndDate : String= ""
)
