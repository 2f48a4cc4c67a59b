/*
 * Serializable status entry holding an id, name and status flag, defaulting to zero or empty.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class StatusMaster(
    var status_id: Int = 0,
    var status_name: String = "",
    var status: Int = 0
): Serializable
