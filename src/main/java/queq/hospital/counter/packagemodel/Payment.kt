/*
 * Serializable data class for one payment record; every field has a default, so it can be built
 * with no arguments.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class Payment(
    var payment_ref: String = "",
    var payment_date: String = "",
    var queue_no: String = "",
    var hn_number: String = "",
    var invoice_total: Double = 0.0,
    var mdr_fee: Double = 0.0,
    var mdr_rate: String = "",
    var service_fee: Double = 0.0,
    var payment_total: Double = 0.0,
    var payment_status: Int = 0
) : Serializable
