/*
 * Room fields map onto BaseMultiSelectItem, passing through current_queue, customer_level_id and
 * queue_type_id. As with stations, a room can be selected only when status is non-zero.
 */
package queq.hospital.counter.responsemodel

import java.io.Serializable

import queq.hospital.counter.adapter.multiselect.BaseMultiSelectItem

/**
 * A room of the station as the room lists return it; selectable and sortable by its room id.
 */
class M_Room_Response : BaseMultiSelectItem, Serializable {
    var room_id: Int = 0
    var room_name: String = ""
    override var status: Int = 0
    var current_queue: Int = 0
    var customer_level_id: Int = 0
    var queue_type_id: Int = 0

    override val itemName: String
        get() = room_name
    override val primaryId: Int
        get() = room_id
    override val currentQue: Int
        get() = current_queue
    override val enableSelectItem: Boolean
        get() = status != 0
    override val customerLevelID: Int
        get() = customer_level_id
    override val queueTypeID: Int
        get() = queue_type_id
    override val isClickShowIcon: Boolean = false

    /**
     * index and isHideItem start at 0 and false and are not read from the room fields.
     */
    override var index: Int = 0
    override var isHideItem: Boolean = false
}
