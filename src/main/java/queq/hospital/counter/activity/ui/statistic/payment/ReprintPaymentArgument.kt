/*
 * Serializable payload pairing an optional reprint invoice detail with its payment, list position,
 * return code and message, and whether refund was clicked.
 */
package queq.hospital.counter.activity.ui.statistic.payment

import java.io.Serializable

import queq.hospital.counter.packagemodel.Payment
import queq.hospital.counter.responsemodel.ReprintDetailInvoiceResponse

class ReprintPaymentArgument(
    var queueReprintInvoice: ReprintDetailInvoiceResponse?,
    var queuePayment: Payment,
    var position: Int,
    var returnCode : String,
    var returnMessage : String,
    var clickRefund : Boolean
) : Serializable
