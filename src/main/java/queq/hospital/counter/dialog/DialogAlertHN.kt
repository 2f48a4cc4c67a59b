/*
 * Shows a non-cancelable, full-width popup with a back button and a go-to button, taking its
 * labels from the shared language config. In onCreate the layout is inflated and the window is
 * styled. The texts are then set, and SetParameter.refNoSubmitQueue decides whether the go-to
 * button is relabelled or hidden. Every click goes through onClick: back dismisses the dialog, and
 * go-to runs the callback stored by setClickGotoRoomListener.
 */
package queq.hospital.counter.dialog

import android.app.ActionBar
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import queq.hospital.counter.R
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.setMarginTopView

class DialogAlertHN(context: Context, var clickAddAppointment: Boolean) : Dialog(context), View.OnClickListener {

    private var alertListener: (() -> Unit)? = null


    /**
     * lazy delays each lookup until first use in onCreate, which comes after setContentView has
     * inflated dialog_popup_hn, so the ids can be found.
     */
    private val btnBack by lazy { findViewById<LinearLayout>(R.id.btnBack) }
    private val btnGoRoom by lazy { findViewById<LinearLayout>(R.id.btnNext) }
    private val tvDetail by lazy { findViewById<TextView>(R.id.tv_detail) }
    private val tvBack by lazy { findViewById<TextView>(R.id.tvBack) }
    private val tvGoToTransferQ by lazy { findViewById<TextView>(R.id.tvNextTo) }
    private val linearSelect by lazy { findViewById<LinearLayout>(R.id.linearSelect) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_popup_hn)
        setCancelable(false)
        window!!.decorView.setBackgroundResource(android.R.color.transparent)
        window!!.setLayout(
            ActionBar.LayoutParams.MATCH_PARENT,
            ActionBar.LayoutParams.WRAP_CONTENT
        )
        setCancelable(false)

        tvBack.text = GlobalSharePref.languageConfigFile.print_q_page.txt_back
        tvDetail.text = GlobalSharePref.languageConfigFile.print_q_page.txt_detail
        tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen._12sdp))
        tvDetail.setTextColor(ContextCompat.getColor(context, R.color.GrayFlag10))
        setMarginTopView(linearSelect, context.resources.getDimension(R.dimen._25sdp).toInt())

        // Any value other than exactly "show_assign", including an empty string, keeps the go-to
        // button and relabels it; "show_assign" hides it.
        val showAssignPage = SetParameter.refNoSubmitQueue
        if (showAssignPage != "show_assign") {
            setVisibleGotoTransfer()
        } else {
            setGoneGotoTransfer()
        }
        btnBack.setOnClickListener(this)
        btnGoRoom.setOnClickListener(this)

    }

    private fun setVisibleGotoTransfer() {
        // The department label is used only when submitQueue equals "department"; any other value
        // falls back to the room label.
        if (SetParameter.submitQueue == "department") {
            tvGoToTransferQ.text = GlobalSharePref.languageConfigFile.print_q_page.txt_go_to_department
        } else {
            tvGoToTransferQ.text = GlobalSharePref.languageConfigFile.print_q_page.txt_go_to_room
        }
    }

    /**
     * With the go-to button gone, back is stretched to full width and given a bottom-rounded gray
     * background so it fills the footer alone; requestLayout makes the changed size take effect.
     */
    private fun setGoneGotoTransfer() {
        btnGoRoom.visibility = View.GONE
        btnBack.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        btnBack.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        btnBack.requestLayout()
        btnBack.setBackgroundResource(R.drawable.bg_cornner_bottom_gray)
    }


    override fun onClick(v: View) {
        when (v) {
            btnBack -> dismiss()
            // Requires setClickGotoRoomListener to have been called first, because the listener is
            // force-unwrapped; the dialog stays open here, and closing it is left to the callback.
            btnGoRoom -> alertListener!!.invoke()

        }
    }


    /**
     * Each call replaces the previously stored callback.
     */
    fun setClickGotoRoomListener(alertListener: () -> Unit) {
        this.alertListener = alertListener
    }


}
