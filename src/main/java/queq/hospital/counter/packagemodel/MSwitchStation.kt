/*
 * Pairs a mutable station id with a nullable, mutable station name, both set from the constructor.
 */
package queq.hospital.counter.packagemodel

class MSwitchStation(station_id: Int, station_name: String?) {
    var station_id: Int = station_id

    /**
     * Starts as null and is then filled by the init block, so it holds whatever name was passed,
     * including null.
     */
    var station_name: String? = null

    init {
        this.station_name = station_name
    }
}
