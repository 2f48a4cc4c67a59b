/*
 * One station/room pair, used as an element of the list in MRequestGetSTATStation.
 */
package queq.hospital.counter.requestmodel

class RequestGetSTATStation(
    var station_id: Int=0,
    var room_id: Int = 0
)
