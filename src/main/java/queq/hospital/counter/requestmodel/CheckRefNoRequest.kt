/*
 * Every field has a default, so it can be built with no arguments; lang starts as "th".
 */
package queq.hospital.counter.requestmodel

data class CheckRefNoRequest(
        var appointmentcounter_uid: String = "",
        var queue_type_id: Int = 0,
        var lang: String = "th",
        var station_id:Int = 0
)
