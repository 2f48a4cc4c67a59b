/*
 * Extends MReturn with serializable station settings: integer codes for online state, queue number
 * type and mode, plus ids, station code, queue prefix and names.
 */
package queq.hospital.counter.responsemodel

import java.io.Serializable

class M_Switch_Station_Response : MReturn(), Serializable {

    var online: Int = 0

    var queue_number_type: Int = 0

    var room_id: Int = 0

    var station_id: Int = 0

    var station_mode: Int = 0

    var station_code: String = ""

    var station_name: String = ""

    var queue_prefix: String = ""

    var room_name: String = ""
}
