/*
 * Extends MReturn with three queue counts and a list of station entries, all set through the
 * constructor.
 */
package queq.hospital.counter.responsemodel

class MResponseGetSTATHospital(
        var num_queues_all: Int,
        var num_queues_mobile: Int,
        var num_queues_station: Int,
        var station_list: ArrayList<MResponseGetSTATStationV2.MGetSTATStation>) : MReturn()
