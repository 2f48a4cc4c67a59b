/*
 * Holds a flat set of named text strings as mutable properties, with no logic of its own; callers
 * read and assign each string directly.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

/**
 * Every property defaults to an empty string, so a no-argument call yields an instance with no
 * null texts, and fields can be set one at a time. As a data class, equals, hashCode, copy and
 * toString cover all 28 properties, and because they are var, changing one alters the hash of an
 * instance already used as a map key. Java serialization works because every property is a String.
 */
data class ChildAlertDialog (var txt_alert_not_room:String="",
                             var txt_dialog_ok:String="",
                             var txt_alert_print:String="",
                             var txt_alert_transfer:String="",
                             var txt_command_not_found:String="",
                             var txt_alert_add_queue:String="",
                             var txt_alert_success_desc:String="",
                             var txt_alert_not_connect:String="",
                             var txt_alert_print_success:String="",
                             var txt_alert_logout_program:String="",
                             var txt_confirm_logout:String="",
                             var txt_alert_refund:String="",
                             var txt_yes:String="",
                             var txt_no:String="",
                             var txt_alert_no_room:String="",
                             var command_success:String="",
                             var command_invalid_format:String="",
                             var btn_command_send:String="",
                             var txt_not_found:String="",
                             var txt_success:String="",
                             var txt_command:String="",
                             var txt_try_again:String="",
                             var txt_alert_check_hn:String="",
                             var txt_data_not_found:String="",
                             var txt_hn:String="",
                             var txt_confirm:String="",
                             var txt_back_to_print_q:String="",
                             var txt_print_report:String=""):Serializable{
}
