/*
 * Holds a login result: user, hospital, token, logo and zone link strings, a receipt description
 * and stations as a raw JsonArray, all read-only from outside except language.
 */
package queq.hospital.counter.responsemodel

import com.google.gson.JsonArray

import java.io.Serializable

class MLogin_V2_Response : MReturn(), Serializable {

    /**
     * queue_number_type, receipt_amount and staff_id have private setters, so only this class can
     * change them.
     */
    var queue_number_type:Int = 0
        private set

    var receipt_amount:Int = 0
    private set

    var staff_id:Int = 0
    private set

    val user_name:String = ""
    val hospital_name:String = ""
    val user_token:String = ""
    val lang:String = ""
    val hospital_logo:String = ""
    val print_logo:String = ""
    val parameter:String = ""
    val zone_links:String = ""
    val zone_links_api: String = ""
    val zone_links_socket: String = ""
    val station_list: JsonArray = JsonArray()
    val receipt_desc: String = ""
    var language: String = "th"

    class StationListLogin {
        var room_id:Int =0
        private set
        var station_id:Int = 0
        private set
        val station_name:String = ""
        val room_name:String = ""
    }

}
