/*
 * Mutable holder for a single station id, starting at 0 until it is set.
 */
package queq.hospital.counter.requestmodel

class RequestStationID{
    var station_id: Int=0
}
