/*
 * Asks the user to confirm closing a queue in a non-cancelable popup with a back button and a
 * confirm button, both given a black ripple overlay. Confirm passes true to the callback stored by
 * setOnClickConfirm and then dismisses. Back only dismisses and never calls the callback.
 */
package queq.hospital.counter.dialog

import android.app.ActionBar
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.balysv.materialripple.MaterialRippleLayout
import queq.hospital.counter.R

class DialogCloseQ(context: Context) : Dialog(context), View.OnClickListener {

    private var mOnDismissListener: ((isChoice: Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_close_q)

        window!!.decorView.setBackgroundResource(android.R.color.transparent)
        window!!.setLayout(
            ActionBar.LayoutParams.MATCH_PARENT,
            ActionBar.LayoutParams.WRAP_CONTENT
        )
        setCancelable(false)

        // Both buttons get the same ripple: black at 0.2 alpha, drawn over the content, with a
        // corner radius of 10.
        MaterialRippleLayout.on(findViewById<LinearLayout>(R.id.btnBack))
            .rippleOverlay(true)
            .rippleColor(Color.BLACK)
            .rippleAlpha(0.2f)
            .rippleRoundedCorners(10)
            .create()

        MaterialRippleLayout.on(findViewById<TextView>(R.id.tvCloseQ))
            .rippleOverlay(true)
            .rippleColor(Color.BLACK)
            .rippleAlpha(0.2f)
            .rippleRoundedCorners(10)
            .create()

        // The title and button labels are fixed strings set in code, unlike the language-config
        // lookups used elsewhere.
        findViewById<TextView>(R.id.tvTitleCloseQ).text = "คุณต้องการปิดคิวใช่หรือไม่"

        findViewById<TextView>(R.id.tvBack).text = "กลับ"
        findViewById<TextView>(R.id.tvCloseQ).text = "ยืนยัน"

        findViewById<TextView>(R.id.tvCloseQ).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btnBack).setOnClickListener(this)
    }

    /**
     * Despite the parameter name, only true is ever passed, since the back path never calls the
     * callback.
     */
    fun setOnClickConfirm(mOnDismissListener: (isConfirm: Boolean) -> Unit) {
        this.mOnDismissListener = mOnDismissListener
    }

    override fun onClick(v: View?) {
        when (v) {
            // Each branch looks the view up again by id and compares it with v, so matching
            // depends on those ids being unique in dialog_close_q.
            findViewById<LinearLayout>(R.id.btnBack) -> {
                dismiss()
            }
            findViewById<TextView>(R.id.tvCloseQ) -> {
                mOnDismissListener?.let {
                    it.invoke(true)
                    // Clearing the listener after the first confirm stops later taps from running
                    // the callback again; it is cleared only when a callback was set.
                    findViewById<TextView>(R.id.tvCloseQ).setOnClickListener(null)
                }
                // Dismisses even when no callback was registered, so confirm always closes the
                // dialog.
                dismiss()
            }
        }

    }

}
