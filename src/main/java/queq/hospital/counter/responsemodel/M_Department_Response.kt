/*
 * Station fields map onto BaseMultiSelectItem: name and id come from station_name and station_id,
 * and a station can be selected only when status is non-zero. Queue count, customer level and
 * queue type are always 0.
 */
package queq.hospital.counter.responsemodel

import java.io.Serializable

import queq.hospital.counter.adapter.multiselect.BaseMultiSelectItem

/**
 * A station (department) of the hospital as the station lists return it; selectable and sortable
 * by its station id.
 */
class M_Department_Response : BaseMultiSelectItem, Serializable {
    var station_id: Int = 0
    var station_code: String = ""
    var station_name: String = ""
    var station_mode: Int = 0
    var room_id: Int = 0
    var room_name: String = ""
    override var status: Int = 0

    override val itemName: String
        get() = station_name
    override val primaryId: Int
        get() = station_id
    override val currentQue: Int
        get() = 0
    override val enableSelectItem: Boolean
        get() = status != 0
    override val customerLevelID: Int
        get() = 0
    override val queueTypeID: Int
        get() = 0
    override val isClickShowIcon: Boolean = false

    /**
     * List display state with defaults, not read from the station fields.
     */
    override var index: Int = 0
    override var isHideItem: Boolean = false
}
