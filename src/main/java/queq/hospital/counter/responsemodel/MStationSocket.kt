/*
 * Holds a serializable station id, numeric status, name and reason text.
 */
package queq.hospital.counter.responsemodel

import java.io.Serializable

class MStationSocket : Serializable {

    var s_id: Int = 0

    var status: Int = 0

    var s_name: String = ""

    var reason_text: String = ""
}
