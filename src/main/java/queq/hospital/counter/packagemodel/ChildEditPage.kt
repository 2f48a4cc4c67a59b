/*
 * Groups two mutable text values in a Serializable data class.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class ChildEditPage(
    var txt_title_edit_q: String = "",
    var btn_confirm: String = ""

):Serializable
