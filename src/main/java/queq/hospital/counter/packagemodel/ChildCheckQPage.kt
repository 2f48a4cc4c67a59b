/*
 * Holds a flat set of named text strings in one mutable, serializable object, so they can be
 * built, edited and passed around together.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

/**
 * Every property defaults to an empty string, so the class can be built with no arguments and any
 * key left unset reads as "" rather than null. Being a data class, its equals, hashCode and copy
 * cover every property. Java serialization works because each property is a String.
 */
data class ChildCheckQPage (
    var txt_title_check_q:String = "",
    var txt_search_q: String = "",
    var txt_status_q_all: String = "",
    var txt_status_q_wait: String = "",
    var txt_status_call_q: String = "",
    var txt_status_close_q: String = "",
    var txt_history_q: String = "",
    var btn_tranfer_q: String = "",
    var btn_txt_manage_q: String = "",
    var btn_change_room: String = "",
    var btn_reprint_q: String = "",
    var txt_hn: String = "",
    var txt_booking_time: String = "",
    var txt_id: String = "",
    var txt_name: String = "",
    var txt_phone_number: String = "",
    var txt_vn_code: String = "",
    var txt_title_reason: String = "",
    var txt_title_reason1: String = "",
    var txt_title_reason2: String = "",
    var txt_title_reason3: String = "",
    var txt_other: String = "",
    var txt_back: String = "",
    var txt_confirm: String = "",
    var txt_select_day: String = "",
    var txt_appointment: String = "",
    var txt_edit_appointment: String = "",
    var txt_button_edit_appointment: String = "",
    var txt_cancel_appointment: String = "",
    var txt_reprint_appointment: String = "",
    var txt_reason: String = "",
    var txt_date_now: String = "",
    var txt_tab_appointment: String = "",
    var txt_tab_examination: String = "",
    var txt_input_reason: String = ""
):Serializable
