/*
 * Holds one queue record as plain mutable properties, each starting at zero, an empty string or
 * false, so an instance can be built with no arguments and filled in field by field. It is
 * Serializable and also acts as a QueueViewType, whose view type comes from the itemViewType
 * property.
 */
package queq.hospital.counter.responsemodel

import java.io.Serializable
import queq.hospital.counter.activity.QueueViewType

class MQueueSocket: Serializable, QueueViewType{

    var r_id: Int = 0
    var s_id: Int = 0
    var station_name: String = ""
    var queue_id: Long = 0
    var q_id: Int = 0
    var q_type_id: Int = 0
    var q_no: String = ""
    var order_no: Int = 0
    var priority_no: Int = 0
    var patient_type_id: Int = 0
    var customer_id: Int = 0
    var citizen_id: String = ""
    var hn_code: String = ""
    var staff_id: Int = 0
    var status_id: Int = 0
    var appointmentcounter_uid: String = ""
    var customer_level_id: Int = 0
    var ap_date: String = ""
    private val t_slot: String = ""
    var ap_slot: String = ""
    var event_type: String = ""
    var q_type : String = ""
    var date: String = ""
    var time: String = ""
    var status: String = ""
    var comment:Boolean = false
    var customer_level_name:String = ""
    var room_name:String = ""
    var queue_waiting: Int = 0
    var qr_url: String = ""
    var remark: String = ""
    var comments: String = ""
    var QR_code: String = ""
    var lang: String = ""
    var station_id: Int = 0
    var print_id: Int = 0


    /**
     * Returns whatever was last assigned to itemViewType, so callers choose the view type by
     * setting that property; it stays 0 until assigned.
     */
    override fun getQueueItemViewType() = itemViewType

    var itemViewType: Int = 0
    var h_name: String = ""
    var cus_name: String = ""
    var transaction_id: String = ""
    var invoice_no: String = ""
    var pm_datetime: String = ""
    var pm_method: String = ""
    var total_am: String = ""
    var discount_am: String = ""
    var pm_am: String = ""
    var q_qr: String = ""
    var receipt_desc: String = ""
    var q_cus_level: Int = 0

}
