/*
 * Groups eleven mutable strings into one serializable value object, each defaulting to empty, so a
 * partially filled instance is still valid.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

/**
 * As a data class, it generates equals, hashCode, toString and copy from all eleven constructor
 * properties, so two instances are equal only when every string matches.
 */
data class ChildManageQPage(var txt_title_manage_q: String = "",
                            var txt_topic_transfer_department: String = "",
                            var txt_topic_manage_q: String = "",
                            var txt_transfer_room: String = "",
                            var txt_transfer_department: String = "",
                            var btn_confirm: String = "",
                            var txt_day: String = "",
                            var txt_week: String = "",
                            var txt_month: String = "",
                            var txt_months: String = "",
                            var txt_add_appointment: String = "") : Serializable
