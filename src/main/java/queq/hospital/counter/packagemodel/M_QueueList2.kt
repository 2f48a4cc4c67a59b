/*
 * Holds one queue entry with its customer fields and a list of stations. It implements
 * QueueViewType by returning whatever was passed to setItemViewType, which is 0 until set.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

import queq.hospital.counter.activity.QueueViewType

class M_QueueList2 : Serializable, QueueViewType {

    var customer_id = 0
    var customer_level_id = 0
    var hospital_id = 0
    /**
     * Private, so it changes only through setItemViewType.
     */
    private var itemViewType = 0
    var patient_type = 0
    var queue_type_id = 0

    var citizen_id = ""
    var hn_code = ""
    var lang = ""
    var queue_number_text = ""
    var qr_url = ""
    var appointment_date = ""
    var appointment_slot_time = ""

    var station_list = arrayListOf<M_Station_List2>()

    fun setItemViewType(itemViewType: Int) {
        this.itemViewType = itemViewType
    }

    override fun getQueueItemViewType(): Int {
        return itemViewType
    }

}
