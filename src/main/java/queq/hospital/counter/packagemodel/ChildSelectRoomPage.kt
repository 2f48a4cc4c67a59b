/*
 * Groups four mutable strings in a serializable data class; any omitted constructor argument
 * becomes an empty string.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class ChildSelectRoomPage(
    var txt_title_select_room: String = "",
    var txt_topic_select_room: String = "",
    var btn_sort_item: String = "",
    var btn_confirm: String = "",
) : Serializable
