/*
 * Pairs a station id with a nullable name; both must be passed, since neither has a default.
 */
package queq.hospital.counter.packagemodel

data class SwitchStation(
    var station_id: Int,
    var station_name: String?
)
