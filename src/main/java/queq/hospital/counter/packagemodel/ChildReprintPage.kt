/*
 * Groups four mutable strings, each empty by default, in a Java-serializable data class.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class ChildReprintPage(
    var txt_title_reprint: String = "",
    var txt_hn_number: String = "",
    var txt_first_department: String = "",
    var txt_print_card: String = "",
) : Serializable
