/*
 * Holds a single station id, which defaults to 0 when omitted.
 */
package queq.hospital.counter.requestmodel

data class HolidayRequest(
    var station_id: Int = 0)
