/*
 * Carries ten text fields for an appointment page; each defaults to empty, so it can be built
 * without arguments and filled in later.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class ChildAddAppointmentPage(
    var txt_time : String = "",
    var txt_unit : String = "",
    var txt_detail_appointment : String = "",
    var txt_ref_no : String = "",
    var txt_vn : String = "",
    var txt_title : String = "",
    var txt_txt_day : String = "",
    var txt_time_slot : String = "",
    var txt_confirm : String = "",
    var txt_appoint : String = ""
) : Serializable
