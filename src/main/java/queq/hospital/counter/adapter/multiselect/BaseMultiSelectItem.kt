/*
 * Describes one row for the multi-select adapter: its label, queue count, status and selection
 * flags, on top of the drag item contract.
 */
package queq.hospital.counter.adapter.multiselect

import queq.hospital.counter.common.DragItemRecyclerView

interface BaseMultiSelectItem : DragItemRecyclerView.ItemDrag {
    val itemName: String
    var status: Int
    val currentQue: Int
    val enableSelectItem: Boolean
    val customerLevelID: Int
    val isClickShowIcon: Boolean
    val queueTypeID: Int
    var isHideItem: Boolean
}
