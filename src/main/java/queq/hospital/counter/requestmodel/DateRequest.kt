/*
 * Holds start and end datetimes as plain strings plus a station_id, all defaulted, so it can be
 * built empty.
 */
package queq.hospital.counter.requestmodel

data class DateRequest(
        var start_datetime: String = "",
        var end_datetime: String = "",
        var station_id: Int = 0
)
