/*
 * Carries station statistics: three overall queue counts plus a list of per-room entries, each
 * with its own station, room, status, reason text and queue counts, along with MReturn's code and
 * message.
 */
package queq.hospital.counter.responsemodel

class MResponseGetSTATStationV2(
    var num_queues_all: Int, var num_queues_mobile: Int, var num_queues_station: Int,
    var room_list: ArrayList<MGetSTATStation>
) : MReturn() {
    class MGetSTATStation {
        var station_id: Int = 0
        var station_name: String = ""
        var room_id: Int = 0
        var room_name: String = ""
        var status: Int = 0
        var reason_text: String = ""
        var num_queues_stat: Int = 0
        var num_queues_wait: Int = 0
        var num_queues_done: Int = 0
        var num_queues_all: Int = 0
        var num_appointment_wait_queues: Int = 0
    }
}
