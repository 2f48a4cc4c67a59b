/*
 * Holds a payment summary response: queue counts, a summary date, Double totals and a list of
 * Payment entries, on top of MReturn.
 */
package queq.hospital.counter.responsemodel

import queq.hospital.counter.packagemodel.Payment

/**
 * Every field has a default, so no-argument construction works, and each instance gets its own
 * empty payment_list.
 */
data class PaymentListResponse(
    var total_queue:Int =0,
    var queue_payment_counter : Int = 0,
    var summary_date : String = "",
    var transaction_amount : Int = 0,
    var invoice_summary : Double = 0.00,
    var mdr_summary : Double = 0.00,
    var service_fee_summary :Double = 0.00,
    var payment_summary :Double = 0.00,
    var payment_list : ArrayList<Payment> = ArrayList<Payment>()
):MReturn()
