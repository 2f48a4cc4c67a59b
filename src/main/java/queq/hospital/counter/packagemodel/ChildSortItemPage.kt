/*
 * Holds four mutable strings; because they are var, equals and hashCode follow later changes to
 * them.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class ChildSortItemPage(
    var txt_title_sort: String = "",
    var btn_sort_item: String = "",
    var btn_save: String = "",
    var btn_cancel: String = ""
) : Serializable
