/*
 * Carries a station id and a date string, each defaulted so the request can be built with no
 * arguments.
 */
package queq.hospital.counter.requestmodel

data class TimeSlotRequest(
    var station_id: Int = 0,
    var date: String = ""

)
