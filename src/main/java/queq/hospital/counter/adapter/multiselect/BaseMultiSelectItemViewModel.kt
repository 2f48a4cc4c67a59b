/*
 * Supplies hnNumber, queue time strings and the selectable items for display.
 */
package queq.hospital.counter.adapter.multiselect

interface BaseMultiSelectItemViewModel<M : BaseMultiSelectItem> {
    val hnNumber: String
    val queTime: String
    val queTimeOut: String
    val itemRooms: List<M>
}
