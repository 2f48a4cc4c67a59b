/*
 * Carries one station's settings and room as a Serializable value, with zero or empty-string
 * defaults so it builds without arguments.
 */
package queq.hospital.counter.responsemodel

import java.io.Serializable

data class SwitchStationResponse(
    var station_id: Int = 0,
    var station_code: String = "",
    var station_name: String = "",
    var queue_prefix: String = "",
    var queue_number_type: Int = 0,
    var station_mode: Int = 0,
    var room_id: Int = 0,
    var room_name: String = "",
    var online: Int = 0
):MReturn(), Serializable
