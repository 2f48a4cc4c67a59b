/*
 * Holds a serializable hospital id, station id and station name, all mutable.
 */
package queq.hospital.counter.responsemodel

import java.io.Serializable

class M_Switch_Station_Online : Serializable {

    var hospital_id: Int = 0

    var station_id: Int = 0

    var station_name: String = ""

}
