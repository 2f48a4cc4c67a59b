/*
 * Holds nineteen mutable strings, each empty by default, in one Serializable data class, so the
 * whole set can be built empty, filled field by field and passed on as a single object.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor exists, and equals compares all
 * nineteen strings.
 */
data class ChildPrintQPage(
    var txt_title_print_q : String = "",
    var txt_topic_select_department :  String = "",
    var txt_topic_select_room :  String = "",
    var txt_topic_patient_type :  String = "",
    var txt_title_hn :  String = "",
    var txt_input_hn :  String = "",
    var txt_patient_type :  String = "",
    var txt_select_q_type :  String = "",
    var txt_sound_and_print :  String = "",
    var txt_type_q :  String = "",
    var txt_q :  String = "",
    var txt_detail :  String = "",
    var txt_back :  String = "",
    var txt_go_to_room :  String = "",
    var txt_go_to_department :  String = "",
    var btn_print_q :  String = "",
    var txt_scan :  String = "",
    var txt_skip :  String = "",
    var txt_check_q_appointment :  String = "",
) : Serializable
