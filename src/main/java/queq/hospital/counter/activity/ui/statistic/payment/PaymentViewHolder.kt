/*
 * Binds one Payment to a list row. setViewItem fills labels from the language config in
 * GlobalSharePref, shows the hn_number after decryption, formats the three amounts and shows the
 * refund button only for status 2. It then sets the row's colour strip from the status. Views are
 * found lazily on first use and cached.
 */
package queq.hospital.counter.activity.ui.statistic.payment

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.statistic.AESEngine
import queq.hospital.counter.helper.setTwoDecimalFormat
import queq.hospital.counter.packagemodel.Payment
import queq.hospital.counter.utils.GlobalSharePref

class PaymentViewHolder(itemView: View,  private val context: Context) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each view is looked up with findViewById on first access and reused after, so rebinding does
     * not search the tree again.
     */
    val tvQPayment: TextView by lazy { itemView.findViewById(R.id.tvQPayment) }
    val tvRefNo: TextView by lazy { itemView.findViewById(R.id.tvRefNo) }
    val tvTransactionID: TextView by lazy { itemView.findViewById(R.id.tvTransactionID) }
    val tvPaymentMedical: TextView by lazy { itemView.findViewById(R.id.tvPaymentMedical) }
    val tvMDR: TextView by lazy { itemView.findViewById(R.id.tvMDR) }
    val tvQQFee: TextView by lazy { itemView.findViewById(R.id.tvQQFee) }
    val tvSumDetailPayment: TextView by lazy { itemView.findViewById(R.id.tvSumDetailPayment) }
    val tvSumMDRPayment: TextView by lazy { itemView.findViewById(R.id.tvSumMDRPayment) }
    val tvSumQQService: TextView by lazy { itemView.findViewById(R.id.tvSumQQService) }
    val layoutColor: LinearLayout by lazy { itemView.findViewById(R.id.layoutColor) }
    val btnRefund: Button by lazy { itemView.findViewById(R.id.btnRefund) }
    val btnPrintPayment: Button by lazy { itemView.findViewById(R.id.btnPrintPayment) }


    var color: String = "#FFFFFF"

    fun setViewItem(queue: Payment) {
        tvQPayment.text = queue.queue_no
        val aes = AESEngine()
        // hn_number is passed to AESEngine.decrypt with two fixed string arguments, and the result
        // is appended to the ref-no label.
        val hn = aes.decrypt(queue.hn_number,"5VmD7WwHHIDc+oNDtmzoO0eks9X4ZscqfDFCQIS2r5w=","IczpcZ6UG2L7IONO1qaRWQ==")
        // statistic_page is force-unwrapped here and below, so a language config without it throws
        // a NullPointerException during binding.
        tvRefNo.text = GlobalSharePref.languageConfigFile.statistic_page!!.txt_payment_ref_no +" "+hn
        tvTransactionID.text = GlobalSharePref.languageConfigFile.statistic_page!!.txt_payment_transaction_id +" "+ queue.payment_ref
        tvPaymentMedical.text = GlobalSharePref.languageConfigFile.statistic_page!!.txt_payment_medical
        // The fee labels are fixed text rather than language config entries.
        tvMDR.text = "Payment fee(${queue.mdr_rate}):"
        tvQQFee.text = "QueQ-Service Fee:"
        tvSumDetailPayment.text = setTwoDecimalFormat(queue.invoice_total)
        tvSumMDRPayment.text = setTwoDecimalFormat(queue.mdr_fee)
        tvSumQQService.text = setTwoDecimalFormat(queue.service_fee)

        // Both branches set visibility because recycled holders keep the previous row's state; a
        // status 2 row reused for status 1 must hide the button again.
        if(queue.payment_status != 2){
            btnRefund.visibility = View.GONE
        }else{
            btnRefund.visibility = View.VISIBLE
            btnRefund.text = GlobalSharePref.languageConfigFile.statistic_page!!.txt_refund
        }
        btnPrintPayment.text = GlobalSharePref.languageConfigFile.statistic_page!!.txt_payment_print

        setStatusColor(queue.payment_status)
    }

    /**
     * -1 and 1 share one drawable and 2 gets another. Any other value, such as 0, falls back to
     * white.
     */
    private fun setStatusColor(status : Int){
        when(status){
            -1, 1 -> {
                layoutColor.background = ContextCompat.getDrawable(context, R.drawable.bg_rectangle_radius_left_d)
            }
            2 -> {
                layoutColor.background = ContextCompat.getDrawable(context, R.drawable.bg_rectangle_radius_left_a)
            }
            else -> {
                layoutColor.background = ContextCompat.getDrawable(context, R.drawable.bg_rectangle_radius_white)
            }
        }
    }

}
