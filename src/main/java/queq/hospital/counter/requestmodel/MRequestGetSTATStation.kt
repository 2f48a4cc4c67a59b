/*
 * Holds a search date, hospital id and station/room list, which the two methods read or replace.
 */
package queq.hospital.counter.requestmodel

class MRequestGetSTATStation(var searchDate:String,var hospital_id: Int,var room_list: ArrayList<RequestGetSTATStation>){
    fun getStationList():ArrayList<RequestGetSTATStation> { return  room_list}
    fun seStationList(room_list: ArrayList<RequestGetSTATStation>) { this.room_list =room_list}
}
