/*
 * Shows a queue's history as a dialog that cannot be cancelled. onCreate takes the queue number
 * and hn_code from the parent M_QueueList2, and reads create time, date and status from the last
 * element of the history list. It then shows or hides a timeout label based on TimeCal's result,
 * and adds one HistoryLayout row per history entry in list order. concatInfoUser splits hn_code on
 * the ;comma; separator to decide which of the HN and VN lines appear. The history list must hold
 * at least one entry, because its last index is read directly.
 */
package queq.hospital.counter.activity

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.thekhaeng.pushdownanim.PushDownAnim
import queq.hospital.counter.R
import queq.hospital.counter.helper.QueueStatus
import queq.hospital.counter.helper.TimeCal
import queq.hospital.counter.packagemodel.M_QueueList2
import queq.hospital.counter.responsemodel.RoomQueueResponse
import queq.hospital.counter.utils.GlobalSharePref
import timber.log.Timber

@Suppress("PLUGIN_WARNING")
class DialogHistoryQueue(
    activity: Activity,
    private val historyQueue: List<RoomQueueResponse>,
    private val parentQueue: M_QueueList2
) :
    Dialog(activity), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_history)
        window!!.decorView.setBackgroundResource(android.R.color.transparent)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        setCancelable(false)

        /* set button */
        PushDownAnim.setPushDownAnimTo(findViewById<ImageButton>(R.id.btClose)).setScale(0, 0.77f)
        findViewById<View>(R.id.btClose).setOnClickListener(this)
        val tvQueueNumber = findViewById<TextView>(R.id.tvQueueNumber)
        // lastPosition is size minus one. Three entries give index 2, and an empty list gives -1,
        // which makes the index reads below throw IndexOutOfBoundsException.
        var lastPosition = historyQueue.size?.minus(1)!!
        // Date and time are joined with one space: createDate "D" and createTime "T" give "D T",
        // which is passed to TimeCal.getDiffTime below.
        val diffTime = "${historyQueue[lastPosition].createDate} ${historyQueue[lastPosition].createTime}"
        tvQueueNumber.text = parentQueue.queue_number_text
        concatInfoUser(parentQueue.hn_code)

        val tvHistoryQueue = findViewById<TextView>(R.id.tvHistoryQueue)
        tvHistoryQueue.text = GlobalSharePref.languageConfigFile.history_page.txt_title_history

        /* time */
        val textTime = findViewById<TextView>(R.id.textTime)
        textTime.text = historyQueue[lastPosition].createTime
        /* status */
        QueueStatus(context).apply {
            // The !! throws NullPointerException when the last entry's status is null.
            statusID = historyQueue[lastPosition].status!!
        }
        historyQueue[lastPosition].roomName

        /* set time out */
        val time = TimeCal.getDiffTime(diffTime, context)
        // A result that begins with a minus sign after trimming hides the timeout label. Any other
        // result is shown exactly as returned.
        if (time.trim().startsWith("-")) {
            val tvQueueTimeOut = findViewById<TextView>(R.id.tvQueueTimeOut)
            tvQueueTimeOut.visibility = GONE
        } else {
            val tvQueueTimeOut = findViewById<TextView>(R.id.tvQueueTimeOut)
            tvQueueTimeOut.visibility = VISIBLE
            tvQueueTimeOut.text = time
        }

        //draw dialog
        historyQueue.map { queue ->
            val historyLayout = HistoryLayout(context, queue)
            // Every entry gets a row, including the last one already used for the header fields,
            // appended in list order.
            findViewById<LinearLayout>(R.id.scrollDataHistory).addView(historyLayout)
        }
    }

    override fun onClick(v: View?) {
        if (v === findViewById<View>(R.id.btClose)) {
            dismiss()
        }
    }

    private fun concatInfoUser(infoUser: String) {
        // The split is on the literal ";comma;", so "A;comma;;comma;;comma;D" yields four parts:
        // "A", "", "" and "D".
        val splitData = infoUser.split(";comma;")
        when (splitData.size) {
            // For one or three parts, only the first part is used, as HN, and VN is always hidden.
            1, 3 -> {
                if (!splitData[0].isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvHN).visibility = VISIBLE
                    findViewById<TextView>(R.id.tvHN).text =
                        "${GlobalSharePref.languageConfigFile.history_page.txt_hn_number} ${splitData[0]}"
                } else {
                    findViewById<TextView>(R.id.tvHN).visibility = GONE
                }

                findViewById<TextView>(R.id.tvVN).visibility = GONE
            }
            // For four parts, the first is HN and the fourth is VN, and the middle two are
            // ignored. In the example above, HN shows "A" and VN shows "D".
            4 -> {
                if (!splitData[0].isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvHN).visibility = VISIBLE
                    findViewById<TextView>(R.id.tvHN).text =
                        "${GlobalSharePref.languageConfigFile.history_page.txt_hn_number} ${splitData[0]}"
                } else {
                    findViewById<TextView>(R.id.tvHN).visibility = GONE
                }
                if (!splitData[3].isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvVN).visibility = VISIBLE
                    findViewById<TextView>(R.id.tvVN).text =
                        "${GlobalSharePref.languageConfigFile.history_page.txt_vn_number} ${splitData[3]}"
                } else {
                    findViewById<TextView>(R.id.tvVN).visibility = GONE
                }

            }
            else -> {
                // Any other count, including two, leaves both lines in their layout default state
                // and only writes a log entry.
                Timber.i("splitData size > 4")
            }
        }

    }
}
