/*
 * Holds one station entry of a queue as Serializable fields: ids and status default to 0, and
 * texts default to empty strings.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

class M_Station_List2 : Serializable {

    var from_station_id = 0
    var queue_id = 0
    var queue_waiting = 0
    var room_id = 0
    var station_id = 0
    var status = 0

    var station_name = ""
    var room_name = ""
    var comments = ""
    var remark = ""
    var create_date = ""
    var create_time = ""
    var call_time = ""
    var commit_time = ""

}
