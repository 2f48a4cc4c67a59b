/*
 * Extends MReturn with a serializable submit result: queue number, date, time and waiting count,
 * plus level, station, room and other text fields.
 */
package queq.hospital.counter.responsemodel

import java.io.Serializable

class M_Submit_Response : MReturn(), Serializable {

    var customer_level_id: Int = 0

    var queue_waiting: Int = 0

    var room_id: Int = 0

    var queue_number: String = ""

    var queue_date: String = ""

    var queue_time: String = ""

    var customer_level_name: String = ""

    var station_name: String = ""


    var room_name: String = ""

    var hn_codex: String = ""

    var langx: String = ""

    var comments: String = ""

    var qr_url: String = ""
}
