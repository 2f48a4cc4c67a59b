/*
 * Holds the display strings for a settings screen: a title, labels for the account, language,
 * queue and print options, a command label and a logout button caption. It has no logic; values
 * are only stored and read back.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

/**
 * Every property is a mutable String defaulting to empty, so a no-argument instance is valid and
 * callers fill fields one by one. Equality, hashCode and copy compare all fields, and Serializable
 * lets instances pass through Java object serialization.
 */
data class ChildSettingPage(var txt_title_setting: String = "",
                            var txt_username: String = "",
                            var txt_language: String = "",
                            var txt_submit_queue_type : String = "",
                            var txt_print_type : String = "",
                            var txt_print_recript_style : String = "",
                            var txt_print_amount : String = "",
                            var txt_print_change_room : String = "",
                            var txt_print_transfer : String = "",
                            var txt_print_normal : String = "",
                            var txt_print_short : String = "",
                            var txt_print_on : String = "",
                            var txt_print_off : String = "",
                            var txt_message_card : String = "",
                            var txt_print_department : String = "",
                            var txt_print_room : String = "",
                            var txt_print_qrcode : String = "",
                            var txt_print_waiting : String = "",
                            var txt_print_show : String = "",
                            var txt_print_not_show : String = "",
                            var txt_print_only_assign : String = "",
                            var txt_command : String = "",
                            var btn_logout : String = "") : Serializable
