/*
 * Wraps a single station id as a data class, so instances compare by value.
 */
package queq.hospital.counter.requestmodel

data class MStationID(var station_id: Int)
