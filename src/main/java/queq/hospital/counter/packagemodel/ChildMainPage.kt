/*
 * Holds many text values in one serializable data class; each value is a mutable String that
 * starts out empty, so instances can be built empty and filled in one field at a time.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

/**
 * Every property is a String, so Java serialization can write each instance, and the data class's
 * equals and hashCode compare all fields.
 */
data class ChildMainPage (
    var txt_menu_check_q : String = "",
    var txt_menu_statistic: String = "",
    var txt_menu_refresh :String = "",
    var txt_menu_setting :String = "",

    var btn_txt_manage_q: String = "",
    var txt_switch_open_room: String = "",
    var txt_switch_close_room :String = "",

    var txt_q : String = "",
    var txt_all_q : String = "",
    var txt_search_q : String = "",
    var txt_print_q : String = "",
    var txt_scan_q : String = "",

    var txt_hn_code : String = "",
    var txt_name : String = "",
    var txt_id : String = "",
    var txt_phone : String = "",
    var txt_vn : String = "",

    var btn_select_room : String = "",
    var btn_select_department : String = "",

    var txt_hours : String = "",
    var txt_minute : String = "",

    var txt_booking_time : String = ""
):Serializable
