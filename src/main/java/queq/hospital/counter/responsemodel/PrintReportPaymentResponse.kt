/*
 * Holds a dated transaction count and total with its DetailPayment lines.
 */
package queq.hospital.counter.responsemodel

import queq.hospital.counter.packagemodel.DetailPayment

data class PrintReportPaymentResponse (
    var date:String="",
    var transaction_amount: Int =0,
    var total_amount : Double = 0.0,
    var details_list : ArrayList<DetailPayment>
):MReturn()
