/*
 * Callbacks for reprinting a possibly null queue record with a return code, or for showing login.
 */
package queq.hospital.counter.activity.ui.statistic.payment

import queq.hospital.counter.responsemodel.MQueueSocket

interface CallBackDataPaymentListener {
    fun clickReprint(dataPrintInvoice: MQueueSocket?, returnCode : String)
    fun showDialogLogIn(message : String)
}
