/*
 * Holds twelve mutable text fields in one Serializable data class, so the whole set can be passed
 * around or stored as a single object.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class ChildCardQueue(
    var print_queue_before: String = "",
    var print_txt_queue: String = "",
    var print_receipt_payment: String = "",
    var print_transaction_id: String = "",
    var print_invoice_no: String = "",
    var print_payment_datetime: String = "",
    var print_payment_method: String = "",
    var print_detail: String = "",
    var print_total: String = "",
    var print_total_amount: String = "",
    var print_discount_amount: String = "",
    var print_payment_amount: String = ""
): Serializable
