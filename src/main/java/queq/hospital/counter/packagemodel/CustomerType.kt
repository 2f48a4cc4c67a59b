/*
 * Adapts a serializable customer-type record to BaseMultiSelectItem. The interface's name, id,
 * level and queue-type properties read straight from the record's own fields, while the remaining
 * interface properties are either fixed or stored locally.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

import queq.hospital.counter.adapter.multiselect.BaseMultiSelectItem

class CustomerType : BaseMultiSelectItem, Serializable {
    override val itemName: String
        get() = name
    override val primaryId: Int
        get() = queq_self_service_id
    override val customerLevelID: Int
        get() = customer_level_id
    /**
     * Fixed at zero regardless of the record's fields.
     */
    override val currentQue: Int
        get() = 0
    /**
     * Every instance is selectable; nothing here switches it off.
     */
    override val enableSelectItem: Boolean
        get() = true

    override var index: Int = 0
    override var isHideItem: Boolean = false
    override val isClickShowIcon: Boolean = false
    override var status: Int = 0

    var queq_self_service_id = 0
    var code: String = ""
    var name: String = ""
    var desc: String = ""
    var font_color: String = ""
    var icon_url: String = ""

    var queue_type_id: Int = 0
    override val queueTypeID: Int
        get() = queue_type_id

    var station_id: Int = 0

    var room_id: Int = 0
    var customer_level_prefix: String = ""
    var customer_level_id: Int = 0
}
