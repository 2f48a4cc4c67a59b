/*
 * Shows one queue's comment details as a dialog that cannot be cancelled. onCreate sets the queue
 * number from the MQueueSocket entry, fills the VN, HN, phone and citizen-id lines from it, and
 * then stacks one CommentLayout per entry of the HistoryQueueResponse's queue_info_list. All
 * identity lines except the queue number can appear only when hn_code is non-empty, and each line
 * is hidden when its own value is empty. The close button, handled in onClick, is the only way to
 * dismiss it.
 */
package queq.hospital.counter.activity

import android.app.Dialog
import android.content.Context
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
import queq.hospital.counter.responsemodel.HistoryQueueResponse
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.splitHNCode
import queq.hospital.counter.utils.splitPhoneNo
import queq.hospital.counter.utils.splitVNCode

class DialogCommentQueue(
    context: Context,
    private val commentQueue: HistoryQueueResponse,
    private val dataQComment: MQueueSocket
) :
    Dialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FEATURE_NO_TITLE has to be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_comment_q)
        // A transparent decor background lets the layout's own background show. The window then
        // spans the screen width and wraps its content height.
        window!!.decorView.setBackgroundResource(android.R.color.transparent)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Back presses and outside taps are ignored, so btClose is the only way to dismiss the
        // dialog.
        setCancelable(false)

        /* set button */
        PushDownAnim.setPushDownAnimTo(findViewById<ImageButton>(R.id.btClose))
            .setScale(0, 0.77f)
        // The dialog is its own listener, and onClick tells the button apart by view identity.
        findViewById<View>(R.id.btClose).setOnClickListener(this)
        val tvQNumber = findViewById<TextView>(R.id.tvQNumber)
        tvQNumber.text = dataQComment.q_no

        /* VN */
        if (!dataQComment.hn_code.isNullOrEmpty()) {
            // Everything up to the matching else runs only for a non-empty hn_code, including the
            // citizen-id line, which does not read hn_code.
            val tvVNQ = findViewById<TextView>(R.id.tvVNQ)
            // Each split helper runs twice on the same hn_code, once for the test and once for the
            // text. The result here goes to tvVNQ under the txt_vn label.
            if (!splitVNCode(dataQComment.hn_code).isNullOrEmpty()) {
                tvVNQ.visibility = VISIBLE
                tvVNQ.text =
                    "${GlobalSharePref.languageConfigFile.main_page.txt_vn} ${splitVNCode(dataQComment.hn_code)}"
            } else {
                tvVNQ.visibility = GONE
            }

        /* HN */
        val tvHNQ = findViewById<TextView>(R.id.tvHNQ)
        // HN and phone follow the VN pattern. Each split helper gets the whole hn_code, and a null
        // or empty result hides its line.
        if (!splitHNCode(dataQComment.hn_code).isNullOrEmpty()) {
            tvHNQ.visibility = VISIBLE
            tvHNQ.text =
                "${GlobalSharePref.languageConfigFile.reprint_page.txt_hn_number} ${splitHNCode(dataQComment.hn_code)}"
        } else {
            tvHNQ.visibility = GONE
        }

        /* number phone */
        val tvPhone = findViewById<TextView>(R.id.txtPhoneQ)
        if (!splitPhoneNo(dataQComment.hn_code).isNullOrEmpty()) {
            tvPhone.visibility = VISIBLE
            tvPhone.text =
                "${GlobalSharePref.languageConfigFile.main_page.txt_phone} ${splitPhoneNo(dataQComment.hn_code)}"
        } else {
            tvPhone.visibility = GONE
        }

        /* citizen id */
        val txtCitizenID = findViewById<TextView>(R.id.txtCitizenID)
        // Citizen id is read straight from the socket entry, not split out of hn_code.
        if (!dataQComment.citizen_id.isNullOrEmpty()) {
            txtCitizenID.visibility = VISIBLE
            txtCitizenID.text = "${GlobalSharePref.languageConfigFile.main_page.txt_id} ${dataQComment.citizen_id}"
        } else {
            txtCitizenID.visibility = GONE
        }

    } else {
        // With a null or empty hn_code, all four identity lines are hidden, whatever citizen_id
        // holds.
        val tvHNQ = findViewById<TextView>(R.id.tvHNQ)
        val txtPhoneQ = findViewById<TextView>(R.id.txtPhoneQ)
        val txtCitizenID = findViewById<TextView>(R.id.txtCitizenID)
        val tvVNQ = findViewById<TextView>(R.id.tvVNQ)
        tvHNQ.visibility = GONE
        txtCitizenID.visibility = GONE
        txtPhoneQ.visibility = GONE
        tvVNQ.visibility = GONE
    }


        // The mapped list is discarded. Each entry becomes a CommentLayout appended to
        // scrollDetailComment in list order, and an empty list adds no rows.
        commentQueue.queue_info_list.map { queue ->
            val commentLayout = CommentLayout(context, queue)
            findViewById<LinearLayout>(R.id.scrollDetailComment).addView(commentLayout)
        }
    }

override fun onClick(v: View) {
    // Identity comparison against a fresh lookup of btClose, so clicks from any other view do
    // nothing.
    if (v === findViewById<View>(R.id.btClose)) {
        dismiss()
    }
}
}
