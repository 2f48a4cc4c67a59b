/*
 * Payment record: time, invoice and reference strings, a Double total and status code.
 */
package queq.hospital.counter.packagemodel

data class DetailPayment(
    var datetime: String = "",
    var invoice_no: String = "",
    var ref_number: String = "",
    var grand_total: Double = 0.0,
    var payment_status: Int = 0
)
