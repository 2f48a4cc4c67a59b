/*
 * MReturn response listing rooms, each nested entry giving its station, status, reason text and
 * queue counts.
 */
package queq.hospital.counter.responsemodel

class MResponseGetSTATStation(
    var room_list: ArrayList<MGetSTATStation>) :
    MReturn() {

    /**
     * Every field starts at zero or empty.
     */
    class MGetSTATStation(){
        var room_id = 0
        var room_name = ""
        var station_id = 0
        var station_name = ""
        var status = 0
        var reason_text = ""
        var num_queues_wait = 0
        var num_appointment_wait_queues = 0
        var num_queues_done = 0
    }
}
