/*
 * Shows a non-cancellable reprint confirmation for one queue ticket, filled from the queue and its
 * first station entry with labels from GlobalSharePref.languageConfigFile. The room, HN and VN
 * lines and the elapsed-time line are each hidden when their data is empty or not applicable. A
 * callback set through setOnClickConfirm receives true when the confirm area is tapped and false
 * for the back button, and the dialog dismisses in both cases.
 */
package queq.hospital.counter.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.thekhaeng.pushdownanim.PushDownAnim
import com.thekhaeng.pushdownanim.PushDownAnim.MODE_SCALE

import kotlinx.android.synthetic.main.dialog_re_queue.*

import queq.hospital.counter.R
import queq.hospital.counter.helper.TimeCal
import queq.hospital.counter.packagemodel.M_QueueList2
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.setMarginTopView
import queq.hospital.counter.utils.splitHNCode
import queq.hospital.counter.utils.splitVNCode

class DialogReprint(
    context: Context,
    private val queue: M_QueueList2
) : Dialog(context), View.OnClickListener {

    /**
     * This stays null until setOnClickConfirm is called. Until then both buttons only dismiss the
     * dialog.
     */
    private var mOnDismissListener: ((Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_re_queue)

        window!!.apply {
            decorView.setBackgroundResource(android.R.color.transparent)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }

        setCancelable(false)

        PushDownAnim.setPushDownAnimTo(
            btBack,
            layoutConfirmQueue
        ).setScale(MODE_SCALE, 0.77f)

        // station_list must have at least one entry, or indexing 0 throws before any view is
        // filled.
        val stationQueue = queue.station_list[0]
        // ตรวจสอบ Queue
        val startQueueDate = stationQueue.create_date + " " + stationQueue.create_time
        val queueRoomName = stationQueue.room_name
        // ตรวจสอบเวลา คิวต้น
         val queueTime = TimeCal.getDiffTime(startQueueDate, context)

        tvQueueNo.text = queue.queue_number_text
        tvQueueTime.text = stationQueue.create_time
        tvQueueDetail.text = GlobalSharePref.languageConfigFile.reprint_page.txt_title_reprint
        tvTopicQueueStation.text = GlobalSharePref.languageConfigFile.reprint_page.txt_first_department
        tvSelectRoom.text = GlobalSharePref.languageConfigFile.reprint_page.txt_print_card

        // ตรวจสอบว่า มีห้องแนะนำมั้ย
        if (!queueRoomName.isNullOrEmpty()) {
            tvQueueNoRoom.visibility = View.VISIBLE
            // The top margin is applied only when the room line is shown, so a hidden room adds no
            // spacing.
            setMarginTopView(tvQueueNoRoom,context.resources.getDimension(R.dimen.__5sdp).toInt())
            tvQueueNoRoom.text = queueRoomName
        } else {
            tvQueueNoRoom.visibility = View.GONE
        }
        //  ตรวจสอบ HN
        if (queue.hn_code.isNullOrEmpty()) {
            tvHnNumber.visibility = View.GONE
        }else{

            // A customer_id of 1 shows hn_code unchanged. Any other id shows the result of
            // splitHNCode instead, and an empty result hides the HN line.
            if (queue.customer_id == 1){
                setMarginTopView(tvQueueTime,context.resources.getDimension(R.dimen.__3sdp).toInt())
                tvHnNumber.text = "${GlobalSharePref.languageConfigFile.reprint_page.txt_hn_number} ${queue.hn_code}"
            }else{
                val hnSplit = splitHNCode(queue.hn_code)
                if (!hnSplit.isNullOrEmpty()) {
                    setMarginTopView(tvQueueTime,context.resources.getDimension(R.dimen.__3sdp).toInt())
                    tvHnNumber.text = "${GlobalSharePref.languageConfigFile.reprint_page.txt_hn_number} ${splitHNCode(queue.hn_code)}"
                } else {
                    tvHnNumber.visibility = View.GONE
                }
            }

        }
        //  ตรวจสอบ VN
        if (queue.hn_code.isNullOrEmpty()) {
            tvVnNumber.visibility = View.GONE
        }else{
            if (queue.customer_id == 1){
                setMarginTopView(tvQueueTime,context.resources.getDimension(R.dimen.__3sdp).toInt())
                tvVnNumber.text = "${GlobalSharePref.languageConfigFile.check_q_page.txt_vn_code} ${queue.hn_code}"
            }else{
                val vnSplit = splitVNCode(queue.hn_code)
                if (!vnSplit.isNullOrEmpty()) {
                    setMarginTopView(tvQueueTime,context.resources.getDimension(R.dimen.__3sdp).toInt())
                    tvVnNumber.text = "${GlobalSharePref.languageConfigFile.check_q_page.txt_vn_code} ${splitVNCode(queue.hn_code)}"
                } else {
                    tvVnNumber.visibility = View.GONE
                }

            }

        }
        // ตรวจสอบเวลา คิวต้น
        if (queueTime.trim().startsWith("-")){
            tvQueueTimeOut.visibility = View.GONE
        }else{
            tvQueueTimeOut.visibility = View.VISIBLE
            tvQueueTimeOut.text = queueTime
        }

        tvQueueStation.text = stationQueue.station_name
        layoutConfirmQueue.setOnClickListener(this)
        btBack.setOnClickListener(this)
    }

    fun setOnClickConfirm(mOnDismissListener: (Boolean) -> Unit) {
        this.mOnDismissListener = mOnDismissListener
    }

    override fun onClick(v: View?) {
       if (v == btBack){
            mOnDismissListener?.invoke(false)
           dismiss()
        }else if (v == layoutConfirmQueue){
            // The click listener is removed after the callback runs, so a second tap before the
            // dismissal completes cannot report true twice. With no callback set, the tap only
            // dismisses.
            mOnDismissListener?.let {
                it.invoke(true)
                layoutConfirmQueue.setOnClickListener(null)
            }
           dismiss()
        }
    }
}
