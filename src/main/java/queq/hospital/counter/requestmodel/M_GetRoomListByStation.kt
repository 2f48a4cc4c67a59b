/*
 * Request model that carries only a mutable station_id value.
 */
package queq.hospital.counter.requestmodel

class M_GetRoomListByStation(
    var station_id: Int
)
