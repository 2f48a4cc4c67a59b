/*
 * Serializable station entry with a name and status code, defaulting to zero or empty.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class StationListAppointmentResponse(
    var station_id: Int = 0,
    var station_name: String = "",
    var status: Int = 0
) : Serializable
