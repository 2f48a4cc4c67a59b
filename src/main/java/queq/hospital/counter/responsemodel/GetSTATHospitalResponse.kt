/*
 * Carries hospital-wide queue counts (all, mobile, station) with per-station entries; every
 * constructor argument is required.
 */
package queq.hospital.counter.responsemodel

import java.util.ArrayList

data class GetSTATHospitalResponse(var num_queues_all:Int,var num_queues_mobile:Int,var num_queues_station:Int,
                                   var station_list: ArrayList<MResponseGetSTATStationV2.MGetSTATStation>) : MReturn()
