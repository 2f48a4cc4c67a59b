/*
 * Serializable request naming a hospital, a station and a Gson array of stations, filled by
 * whichever constructor is called.
 */
package queq.hospital.counter.requestmodel

import com.google.gson.JsonArray

import java.io.Serializable

class MSwitchOnlineRequest:Serializable{
    var station_list: JsonArray =JsonArray()
    var station_id: Int = 0
    var hospital_id: Int = 0
    constructor(){}
    constructor(hospital_id: Int,station_id: Int){
        this.station_id = station_id;
        this.hospital_id = hospital_id
    }
    constructor(hospital_id: Int,station_id: Int,station_list:JsonArray){
        this.hospital_id = hospital_id;
        this.station_id = station_id
        this.station_list =station_list
    }
    /**
     * Only the list is set here; both ids stay 0.
     */
    constructor(station_list: JsonArray){
        this.station_list = station_list
    }

}
