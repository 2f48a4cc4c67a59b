/*
 * Holds one queue record as a Serializable subclass of MReturn, so it can be used wherever an
 * MReturn is expected.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

import queq.hospital.counter.responsemodel.MReturn

class MRePrintQueue:MReturn(),Serializable{
    var queue_id:Int = 0
    var station_id:Int = 0
    var queue_number_text:String = ""
    /**
     * These nullable fields start at zero or empty but may later be set to null.
     */
    var customer_level_id:Int? = 0
    var customer_level_name:String = ""
    var room_id:Int? = 0
    var station_name:String? = ""
    var room_name:String? = ""
    var lang:String?= ""
    var qr_url:String?= ""
    var queue_waiting:Int? = 0
    var receipt_desc:String= ""

}
