/*
 * Builds a non-cancelable dialog whose content and two buttons are set up by the `stateDialog`
 * string: an HN lookup result, an appointment confirmation filled from an `MQueueSocket`, or a
 * queue-management prompt. `onCreate` inflates the layout, hides or fills views and adjusts
 * spacing for the chosen state, then attaches click listeners and ripple effects. `onClick` turns
 * a button press into a short result string passed to `callbackIsClick`, then dismisses. Label
 * text comes from `GlobalSharePref.languageConfigFile` or from fixed Thai strings in the code.
 */
package queq.hospital.counter.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.bold
import com.balysv.materialripple.MaterialRippleLayout
import queq.hospital.counter.R
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.setMarginTopView

/**
 * `hnCode` steers the CHECK_HN_APPOINTMENT layout and its click result, while `dataQueue` is read
 * only in ALERT_CONFIRM_APPOINTMENT. The callback gets "CLOSE_Q", "PRINT_Q" or an empty string,
 * depending on the state and the button pressed.
 */
class AppointmentAlertDialog(context: Context, var hnCode: String, var dataQueue: MQueueSocket, var stateDialog: String,  var callbackIsClick: (isClick: String) -> Unit) : Dialog(context), View.OnClickListener {

    /**
     * Each view is looked up on first access, so none of these may be read before `setContentView`
     * runs in `onCreate`.
     */
    private val btnBack: LinearLayout by lazy { findViewById<LinearLayout>(R.id.btnBack) }
    private val btnNext: LinearLayout by lazy { findViewById<LinearLayout>(R.id.btnNext) }
    private val linearSelect: LinearLayout by lazy { findViewById<LinearLayout>(R.id.linearSelect) }
    private val tvBack: TextView by lazy { findViewById<TextView>(R.id.tvBack) }
    private val tvRefNo: TextView by lazy { findViewById<TextView>(R.id.tvRefNo) }
    private val tvNameConfirm: TextView by lazy { findViewById<TextView>(R.id.tvNameConfirm) }
    private val tvCitizenIDConfirm: TextView by lazy { findViewById<TextView>(R.id.tvCitizenIDConfirm) }
    private val tvDetail: TextView by lazy { findViewById<TextView>(R.id.tv_detail) }
    private val tvNextTo: TextView by lazy { findViewById<TextView>(R.id.tvNextTo) }

    /**
     * These views belong to the appointment confirmation; the other two states set them to GONE.
     */
    private val tvStationAppointment: TextView by lazy { findViewById<TextView>(R.id.tvStationAppointment) }
    private val tvAppointment: TextView by lazy { findViewById<TextView>(R.id.tvAppointment) }
    private val tvTime: TextView by lazy { findViewById<TextView>(R.id.tvTime) }
    private val tvQueQAppointment: TextView by lazy { findViewById<TextView>(R.id.tvQueQAppointment) }
    private val tvRefNoConfirm: TextView by lazy { findViewById<TextView>(R.id.tvRefNoConfirm) }

    private val tvQueueTime: TextView by lazy { findViewById<TextView>(R.id.tvQueueTime) }
    private val tvQueueTimeOut: TextView by lazy { findViewById<TextView>(R.id.tvQueueTimeOut) }
    private val iconAlert: ImageView by lazy { findViewById<ImageView>(R.id.ic_alert) }
    private val dataPatient: LinearLayout by lazy { findViewById<LinearLayout>(R.id.dataPatient) }


    /**
     * Configures the dialog for `stateDialog`. A value matching none of the three branches leaves
     * the layout's default visibility and text, but the listeners and ripples below are still
     * attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before `setContentView`; Android throws if this order
        // is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_popup_hn)
        setCancelable(false)
        // Swaps the default window background for transparent and makes the dialog full width with
        // wrap-content height.
        window!!.decorView.setBackgroundResource(android.R.color.transparent)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCancelable(false)

        // Every branch sets up the views it uses. Views it leaves alone keep whatever the layout
        // declares.
        when (stateDialog) {
            "CHECK_HN_APPOINTMENT" -> {
                tvStationAppointment.visibility = View.GONE
                tvAppointment.visibility = View.GONE
                tvQueQAppointment.visibility = View.GONE
                tvRefNoConfirm.visibility = View.GONE
                tvQueueTime.visibility = View.GONE
                tvQueueTimeOut.visibility = View.GONE
                iconAlert.setBackgroundResource(R.drawable.qq_popup)

                tvBack.apply {
                    when {
                        // The same three-way split on `hnCode` is repeated for each view below:
                        // empty, the literal sentinel "data not found", or a real HN. Any edit to
                        // one block has to be mirrored in the others to keep them consistent.
                        hnCode.isNullOrEmpty() -> {
                            text = GlobalSharePref.languageConfigFile.alert_dialog.txt_confirm
                        }
                        hnCode == "data not found" -> {  //ไม่มีข้อมูล Hn
                            text = GlobalSharePref.languageConfigFile.alert_dialog.txt_confirm
                        }
                        else -> {

                            text = GlobalSharePref.languageConfigFile.alert_dialog.txt_back_to_print_q
                        }
                    }
                }
                tvDetail.apply {
                    when {
                        hnCode.isNullOrEmpty() -> {
                            text = GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_check_hn
                            // `getDimension` already returns pixels, so the unit is PX. Passing SP
                            // here would scale the size a second time.
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen._12sdp))
                            setTextColor(ContextCompat.getColor(getContext(), R.color.GrayFlag10))
                        }
                        hnCode == "data not found" -> {  //ไม่มีข้อมูล Hn
                            text = "ไม่พบข้อมูล"
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen._12sdp))
                            setTextColor(ContextCompat.getColor(getContext(), R.color.colorRed))
                        }
                        else -> {
                            text = GlobalSharePref.languageConfigFile.alert_dialog.txt_data_not_found
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen._12sdp))
                            setTextColor(ContextCompat.getColor(getContext(), R.color.colorRed))
                        }
                    }
                }
                // Shown only for a real HN. For example, `hnCode` "12345" gives the configured HN
                // label, a space, then "12345".
                tvRefNo.apply {
                    when {
                        hnCode.isNullOrEmpty() -> {
                            visibility = View.GONE
                        }
                        hnCode == "data not found" -> {  //ไม่มีข้อมูล Hn
                            visibility = View.GONE
                        }
                        else -> {
                            visibility = View.VISIBLE
                            text = GlobalSharePref.languageConfigFile.alert_dialog.txt_hn + " " + hnCode
                        }
                    }
                }
                // Gets the same HN text as `tvRefNo`.
                tvNextTo.apply {
                    when {
                        hnCode.isNullOrEmpty() -> {
                            visibility = View.GONE
                        }
                        hnCode == "data not found" -> {  //ไม่มีข้อมูล Hn
                            visibility = View.GONE
                        }
                        else -> {
                            visibility = View.VISIBLE
                            text = GlobalSharePref.languageConfigFile.alert_dialog.txt_hn + " " + hnCode
                        }
                    }
                }
                // A real HN gets the larger `_25sdp` top offset; the other two cases get `_5sdp`.
                // `getDimension` returns a float in pixels and `toInt` truncates it, so 7.8px
                // becomes 7.
                linearSelect.apply {
                    when {
                        hnCode.isNullOrEmpty() -> {
                            setMarginTopView(
                                this,
                                context.resources.getDimension(R.dimen._5sdp).toInt()
                            )
                        }
                        hnCode == "data not found" -> {  //ไม่มีข้อมูล Hn
                            setMarginTopView(
                                this,
                                context.resources.getDimension(R.dimen._5sdp).toInt()
                            )
                        }
                        else -> {
                            setMarginTopView(
                                this,
                                context.resources.getDimension(R.dimen._25sdp).toInt()
                            )
                        }
                    }
                }
                // Leaves only the back button, stretched to full width, for this state.
                setGoneGotoTransfer()
            }
            "ALERT_CONFIRM_APPOINTMENT" -> {
                // Fills the confirmation from `dataQueue`. Each field is shown only when its value
                // is non-empty.
                iconAlert.visibility = View.GONE
                tvStationAppointment.apply {
                    visibility = View.VISIBLE
                    text = dataQueue.station_name
                }
                tvAppointment.apply {
                    // Builds a plain label plus a bold time. For example, `ap_slot` "10:30" gives
                    // the label, two spaces, then bold "10:30" followed by a unit suffix.
                    if (!dataQueue.ap_slot.isNullOrEmpty()) {
                        val builder = SpannableStringBuilder()
                        visibility = View.VISIBLE

                        builder.append("นัดหมาย" + "  ")
                        builder.bold { append(dataQueue.ap_slot + " น.") }
                        text = SpannedString(builder)
                        setMarginTopView(
                            this,
                            context.resources.getDimension(R.dimen._27sdp).toInt()
                        )
                    } else {
                        // With no slot, the row is hidden and the extra `_27sdp` spacing goes onto
                        // `dataPatient` and the station name instead.
                        visibility = View.GONE
                        setMarginTopView(
                            dataPatient,
                            context.resources.getDimension(R.dimen._27sdp).toInt()
                        )
                        setMarginTopView(
                            tvStationAppointment,
                            context.resources.getDimension(R.dimen._27sdp).toInt()
                        )
                    }
                }
                tvQueQAppointment.apply {
                    // A null or empty queue number hides the view. Otherwise its text is the raw
                    // `q_no`.
                    if (dataQueue.q_no.isNullOrEmpty()) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        text = dataQueue.q_no
                    }
                }
                tvRefNoConfirm.apply {
                    if (dataQueue.hn_code.isNullOrEmpty()) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        // Prefixed with the HN label from the reprint page, unlike
                        // CHECK_HN_APPOINTMENT, which uses the alert dialog's label.
                        text =
                            GlobalSharePref.languageConfigFile.reprint_page.txt_hn_number + " " + dataQueue.hn_code
                    }
                }
                tvNameConfirm.apply {
                    if (dataQueue.cus_name.isNullOrEmpty()) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        text = GlobalSharePref.languageConfigFile.main_page.txt_name + " " + dataQueue.cus_name
                    }
                }
                tvCitizenIDConfirm.apply {
                    if (dataQueue.citizen_id.isNullOrEmpty()) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        text = GlobalSharePref.languageConfigFile.main_page.txt_id + " " + dataQueue.citizen_id
                    }
                }
                // Gives the back button a gray left-corner background, so it sits beside the
                // visible next button.
                tvBack.apply {
                    this.text = "กลับ"
                    this.setBackgroundResource(R.drawable.bg_cornner_bottom_left_gray)
                }
                tvNextTo.apply {
                    this.visibility = View.VISIBLE
                    this.text = "ยืนยันข้อมูล"
                }
                // The spacing above the buttons depends on whether an appointment time row is
                // shown: `_20sdp` without a slot, `_5sdp` with one.
                linearSelect.apply {
                    when {
                        dataQueue.ap_slot.isNullOrEmpty() -> {
                            setMarginTopView(
                                this,
                                context.resources.getDimension(R.dimen._20sdp).toInt()
                            )
                        }
                        else -> {
                            setMarginTopView(
                                this,
                                context.resources.getDimension(R.dimen._5sdp).toInt()
                            )
                        }
                    }
                }
            }
            "ALERT_DIALOG_MANAGE_Q" -> {
                // Queue-management state: the success icon, a question line in `tvRefNo`, a
                // close-queue button and a forward button.
                tvStationAppointment.visibility = View.GONE
                tvAppointment.visibility = View.GONE
                tvQueQAppointment.visibility = View.GONE
                tvRefNoConfirm.visibility = View.GONE
                tvQueueTime.visibility = View.GONE
                tvQueueTimeOut.visibility = View.GONE
                iconAlert.setBackgroundResource(R.drawable.qq_success)

                tvBack.apply {
                    text = "ปิดคิว"
                    setBackgroundResource(R.drawable.bg_cornner_bottom_left_gray)
                }
                tvRefNo.apply {
                    visibility = View.VISIBLE
                    text = "ต้องการส่งคิวนี้ไปส่วนอื่นหรือไม่"
                    // Replaces the typeface, size and color of `tvRefNo` here, because this state
                    // uses that view for a prompt rather than an HN.
                    typeface = ResourcesCompat.getFont(context, R.font.helvetica)
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimension(R.dimen._12sdp)
                    )
                    setTextColor(ContextCompat.getColor(getContext(), R.color.GrayFlag6))
                }
                tvNextTo.apply {
                    this.visibility = View.VISIBLE
                    this.text = "ส่งต่อคิว"
                }
                // The success message sits in `tvDetail` in bold Open Sans.
                tvDetail.apply {
                    this.text = "สร้างนัดหมายสำเร็จ"
                    typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimension(R.dimen._12sdp)
                    )
                    setTextColor(ContextCompat.getColor(getContext(), R.color.colorGrayText))
                }
                linearSelect.apply {
                    setMarginTopView(
                        this,
                        context.resources.getDimension(R.dimen._25sdp).toInt()
                    )
                }
            }
        }

        // Both buttons route to `onClick`, which tells them apart by identity.
        btnBack.setOnClickListener(this)
        btnNext.setOnClickListener(this)

        // Each button gets a black ripple at 20% opacity with rounded corners of 15, drawn over
        // the content.
        MaterialRippleLayout.on(btnBack)
            .rippleOverlay(true)
            .rippleColor(Color.BLACK)
            .rippleAlpha(0.2f)
            .rippleRoundedCorners(15)
            .create()
        MaterialRippleLayout.on(btnNext)
            .rippleOverlay(true)
            .rippleColor(Color.BLACK)
            .rippleAlpha(0.2f)
            .rippleRoundedCorners(15)
            .create()
    }

    /**
     * Hides the next button and makes the back button full width with wrap-content height and a
     * green bottom background. Only CHECK_HN_APPOINTMENT calls it.
     */
    private fun setGoneGotoTransfer() {
        btnNext.visibility = View.GONE
        // These lines change the existing `LayoutParams` in place, so `requestLayout` is needed
        // for the new size to be measured and drawn.
        btnBack.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        btnBack.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        btnBack.requestLayout()
        btnBack.setBackgroundResource(R.drawable.bg_cornner_bottom_green)
    }

    /**
     * Reports which button closed the dialog and dismisses it in every handled case. Only an empty
     * `hnCode` in CHECK_HN_APPOINTMENT dismisses without calling the callback.
     */
    override fun onClick(v: View) {
        if (v == btnBack) {
            when (stateDialog) {
                "CHECK_HN_APPOINTMENT" -> {
                    when {
                        // Both the "data not found" sentinel and a real HN fall to the `else`
                        // branch, so both report an empty string.
                        hnCode.isNullOrEmpty() -> {
                            dismiss()
                        }
                        else -> {
                            callbackIsClick.invoke("")
                            dismiss()
                        }
                    }
                }
                "ALERT_DIALOG_MANAGE_Q" -> {
                    // The back button, labeled as closing the queue, reports "CLOSE_Q".
                    callbackIsClick.invoke("CLOSE_Q")
                    dismiss()
                }
                else -> {
                    callbackIsClick.invoke("")
                    dismiss()
                }
            }
        } else if (v == btnNext) {
            when (stateDialog) {
                "ALERT_CONFIRM_APPOINTMENT" -> {
                    // The confirm button reports "PRINT_Q". In the other states, next reports an
                    // empty string.
                    callbackIsClick.invoke("PRINT_Q")
                    dismiss()
                }
                else -> {
                    callbackIsClick.invoke("")
                    dismiss()
                }
            }
        }
    }
}
