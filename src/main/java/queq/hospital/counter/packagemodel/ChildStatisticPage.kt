/*
 * Holds named text values, grouped into statistic and queue entries followed by payment entries,
 * in one mutable object that Java serialization can write and read as a whole.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

/**
 * Every property defaults to an empty string, so a blank instance can be built with no arguments
 * and callers set only the values they have; equals, hashCode, copy and toString cover all
 * properties, and because each is var, changing one alters the hash.
 */
data class ChildStatisticPage(
        var txt_title_statistic: String = "",

        var txt_statistic_all: String = "",
        var txt_statistic_online: String = "",
        var txt_total_q: String = "",
        var txt_date: String = "",
        var txt_queue: String = "",
        var txt_booking_mobile: String = "",
        var txt_booking_department: String = "",
        var txt_booking_hospital: String = "",
        var txt_open_queue: String = "",
        var txt_close_queue: String = "",
        var txt_queue_waiting: String = "",
        var txt_queue_done: String = "",


        var txt_payment_date_current: String = "",
        var txt_payment_online: String = "",
        var txt_payment_total: String = "",
        var txt_payment_date: String = "",
        var txt_payment_time: String = "",
        var txt_payment_report: String = "",
        var txt_payment_online_total: String = "",
        var txt_bath: String = "",
        var txt_payment_search: String = "",
        var txt_refund: String = "",
        var txt_payment_print: String = "",
        var txt_payment_ref_no: String = "",
        var txt_payment_transaction_id: String = "",
        var txt_payment_medical: String = ""
)
    : Serializable
