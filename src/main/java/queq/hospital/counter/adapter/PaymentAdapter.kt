/*
 * Shows a list of payments in a RecyclerView and lets the user void a payment or reprint its
 * invoice. At construction it builds a network service with the stored user token and hands it to
 * a ConnectAPIPayment presenter. Each row's refund and print buttons call that presenter and get
 * results through listener callbacks. Both void and print results reach the caller through
 * clickAdapterPayment. The list can be replaced, merged by payment_ref, or have one row's status
 * copied in.
 */
package queq.hospital.counter.adapter

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.thekhaeng.pushdownanim.PushDownAnim

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.checkqueue.examination.ConnectAPIPayment
import queq.hospital.counter.activity.ui.checkqueue.examination.QueDataSource
import queq.hospital.counter.activity.ui.checkqueue.examination.QueService
import queq.hospital.counter.activity.ui.statistic.payment.PaymentViewHolder
import queq.hospital.counter.activity.ui.statistic.payment.ReprintPaymentArgument
import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.helper.Service
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.packagemodel.Payment
import queq.hospital.counter.responsemodel.ReprintDetailInvoiceResponse
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.GlobalSharePref

import service.library.connection.NetworkConnect

class PaymentAdapter (
        context : Context, queuePaymentList: ArrayList<Payment>, clickAdapterPayment: (ReprintPaymentArgument) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context = context
    private var queuePaymentList: ArrayList<Payment> = queuePaymentList
    /**
     * Receives print results with the last flag false, and void results from alertDialog with the
     * flag true and empty response and payment objects.
     */
    var clickAdapterPayment: (ReprintPaymentArgument) -> Unit = clickAdapterPayment
    var color: Int = R.drawable.bg_circle_type_a
    /**
     * Both delegates throw IllegalStateException if read before assignment; init assigns them
     * before any binding can use them.
     */
    private var dataPresenter by Delegates.notNull<ConnectAPIPayment>()
    private var loadData by Delegates.notNull<QueDataSource>()

    /**
     * Created on first access, which is inside init, so the presenter and QueService share this
     * one connection.
     */
    private val serviceNetworkConnect: NetworkConnect<CallService> by lazy {
        NetworkConnect(this.context, URLRequest.getEndPointThonburi(this.context), CallService::class.java)
    }

    /**
     * Order matters: loadData must be set before ConnectAPIPayment reads it, or the notNull
     * delegate throws.
     */
    init {
        val userToken = GlobalSharePref.userToken
        val loadService: CallService = this.serviceNetworkConnect.service()
        loadData = QueService(userToken, loadService)
        dataPresenter = ConnectAPIPayment(this.context, this.serviceNetworkConnect, this.loadData)

    }

    override fun getItemCount(): Int {
        return if (queuePaymentList.isEmpty()) 0 else queuePaymentList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_payment, parent, false)
        val buttonRefund = v.rootView.findViewById<Button>(R.id.btnRefund)
        val callPrintInvoice = v.rootView.findViewById<Button>(R.id.btnPrintPayment)
        // The press animation is attached once per created view, not on every bind.
        PushDownAnim.setPushDownAnimTo(buttonRefund, callPrintInvoice).setScale(0, 0.87f)
        return PaymentViewHolder(v, context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val payment = queuePaymentList[position]
        val holderPayment = holder as PaymentViewHolder
        holderPayment.setViewItem(payment)
        // Listeners are replaced on each bind and capture this bind's payment and position.
        holderPayment.btnRefund.setOnClickListener {
            val builder = AlertDialog.Builder(context)
            // Every occurrence of the placeholder text is replaced by the row's queue number.
            builder.setMessage(GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_refund.replace(Regex("XXXXXXXX"), payment.queue_no))
            val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dataPresenter.sendAPIVoidTransaction(payment.payment_ref)
                        // Only return code "0000" counts as success; any other code, including an
                        // empty one, shows the error dialog.
                        dataPresenter.callBackDataListener { returnCode, _ ->
                            if(returnCode == "0000")
                                alertDialog("Success", position)
                            else
                                alertDialog("Error", position)
                        }
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }
            builder.setPositiveButton(GlobalSharePref.languageConfigFile.alert_dialog.txt_yes, dialogClickListener)
            builder.setNegativeButton(GlobalSharePref.languageConfigFile.alert_dialog.txt_no, dialogClickListener)
            val alert = builder.create()
            alert.show()
            val positiveBtn = alert.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveBtn.isAllCaps = false
        }

        holderPayment.btnPrintPayment.setOnClickListener {
            dataPresenter.sendDataPrintInvoice(payment.payment_ref)
            dataPresenter.callBackDataPrintInvoiceListener {
                // The row is looked up again by position when the response arrives, not taken from
                // the captured payment.
                clickAdapterPayment(ReprintPaymentArgument(it, queuePaymentList[position], position,it.return_code, it.return_message, false))
            }
        }

    }

    /**
     * When Service.context is null nothing is shown and clickAdapterPayment is not called.
     */
    internal fun alertDialog(returnCode: String, position: Int) {
        if (Service.context != null) {
            if (returnCode == "Success") {
                val dialog = StateDialog(context, "RETURN_SUCCESS")
                dialog.show()

                val runnable = Runnable {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
                // Removing the callback on dismiss means a manual dismissal cancels the pending
                // 2000 ms auto-dismiss.
                val handler = Handler()
                dialog.setOnDismissListener { handler.removeCallbacks(runnable) }
                handler.postDelayed(runnable, (2 * 1000).toLong())
            } else {
                val dialog = StateDialog(context, "RETURN_ERROR")
                dialog.show()

                val runnable = Runnable {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
                val handler = Handler()
                dialog.setOnDismissListener { handler.removeCallbacks(runnable) }
                handler.postDelayed(runnable, (2 * 1000).toLong())
            }
            // Sent right after the dialog is shown, without waiting for it to close.
            clickAdapterPayment(ReprintPaymentArgument(ReprintDetailInvoiceResponse(), Payment(), position, "", "", true))
        }
    }

    /**
     * Merges only when the list already has items; with an empty list the incoming items are
     * dropped and only a refresh happens. Example: current refs A, B and incoming B, C give A, B,
     * C, with B left unchanged.
     */
    fun addItemListOrUpdate(queues: ArrayList<Payment>) {
        if (!queuePaymentList.isEmpty()) {
            for (queue in queues) {
                if (!addItemOrUpdate(arrayListOf(queue))) {
                    queuePaymentList.add(queue)
                }
            }
        }
        this.notifyDataSetChanged()
    }

    /**
     * An empty list leaves the current data in place. Otherwise the adapter keeps the caller's
     * list object itself, so later changes to it show up here.
     */
    fun setQueue(queue: ArrayList<Payment>) {
        if (!queue.isEmpty()) {
            queuePaymentList = queue
        }
        this.notifyDataSetChanged()
    }

    private fun addItemOrUpdate(queues: ArrayList<Payment>): Boolean {
        for (itemCheckQueue in queuePaymentList) {
            // Only the first incoming item's payment_ref is checked; a match means that item is
            // already listed, and it is not added again.
            if (queues[0].payment_ref == itemCheckQueue.payment_ref) {
                return true
            }
        }
        return false
    }

    /**
     * The same index is used in both lists, so queue must hold at least position + 1 items. Only
     * payment_status is copied.
     */
    fun updateStatus(position: Int, queue: ArrayList<Payment>) {
        queuePaymentList[position].payment_status = queue[position].payment_status
        this.notifyDataSetChanged()
    }
}
