/*
 * Serializable station record holding id, mode, code and name, defaulting to zero or empty.
 */
package queq.hospital.counter.requestmodel

import java.io.Serializable

class M_DepartmentRequest:Serializable {
    var station_id: Int = 0
    var station_mode: Int = 0
    var station_code: String = ""
    var station_name: String = ""
}
