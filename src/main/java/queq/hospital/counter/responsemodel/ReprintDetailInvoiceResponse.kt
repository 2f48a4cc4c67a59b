/*
 * Carries the details of a paid invoice, including its queue number, payment amounts and QR link,
 * for reprinting.
 */
package queq.hospital.counter.responsemodel

/**
 * Every field, amounts and dates included, is a String that defaults to empty.
 */
data class ReprintDetailInvoiceResponse(
    var queue_number_text: String = "",
    var hn_code: String = "",
    var customer_fullname: String = "",
    var transaction_id: String = "",
    var invoice_no: String = "",
    var payment_datetime: String = "",
    var payment_method: String = "",
    var total_amount: String = "",
    var discount_amount: String = "",
    var payment_amount: String = "",
    var qr_url: String = "",
            ) : MReturn()
