/*
 * Groups three mutable text values in a Serializable data class.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class ChildHistoryPage(
    var txt_title_history: String = "",
    var txt_hn_number: String = "",
    var txt_vn_number: String = ""
):Serializable
