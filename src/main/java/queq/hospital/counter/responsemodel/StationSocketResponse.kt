/*
 * Holds a station's id, name, status and reason text, and implements java.io.Serializable so
 * instances can be serialized.
 */
package queq.hospital.counter.responsemodel

import java.io.Serializable

data class StationSocketResponse(
        var s_id: Int = 0,
        var s_name: String = "",
        var status: Int = 0,
        var reason_text: String = ""
): Serializable
