/*
 * Pairs two mutable strings, empty by default, in a Java-serializable data class.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class ChildSwitchStationPage(
    var txt_title_select_department: String = "",
    var btn_confirm: String = ""
) : Serializable
