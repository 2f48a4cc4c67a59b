/*
 * Shows a full-width dialog that can't be cancelled, where the user types a free-text comment for
 * a room or station. The constructor takes the room, a fallback station name and a callback.
 * onCreate inflates the layout, fills the texts and wires both buttons to onClick, where Back
 * dismisses and confirm hands the typed text to the callback.
 */
package queq.hospital.counter.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.balysv.materialripple.MaterialRippleLayout

import queq.hospital.counter.R
import queq.hospital.counter.responsemodel.M_Room_Response

/**
 * callbackIsClick receives the EditText contents as a string, which may be empty.
 */
class CommentAlertDialog(
        context: Context,
        var itemRoom: M_Room_Response,
        var stationNameComment: String,
        var callbackIsClick: (comment:String) -> Unit
): Dialog(context), View.OnClickListener {
    /**
     * These views are looked up lazily, so they must not be touched before setContentView runs in
     * onCreate.
     */
    private val btnBack: LinearLayout by lazy { findViewById<LinearLayout>(R.id.btnBack) }
    private val btnNext: LinearLayout by lazy { findViewById<LinearLayout>(R.id.btnNext) }
    private val linearSelect: LinearLayout by lazy { findViewById<LinearLayout>(R.id.linearSelect) }

    private val tvTopicComment: TextView by lazy { findViewById<TextView>(R.id.tvTopicComment) }
    private val tvTitleComment: TextView by lazy { findViewById<TextView>(R.id.tvTitleComment) }
    private val tvNextTo: TextView by lazy { findViewById<TextView>(R.id.tvNextTo) }
    private val tvBack: TextView by lazy { findViewById<TextView>(R.id.tvBack) }
    private val tvComment: EditText by lazy { findViewById<EditText>(R.id.tvComment) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_comments)

        // Back key and outside touches can't close the dialog, so btnBack is its only way out from
        // the dialog itself.
        setCancelable(false)

        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        window!!.decorView.setBackgroundResource(android.R.color.transparent)

        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCancelable(false)

        // The heading names the room when room_name has text; a null or empty name falls back to
        // stationNameComment.
        if(!itemRoom.room_name.isNullOrEmpty()){
            tvTopicComment.setText("${"ส่งไป "}${itemRoom.room_name}")
        }else{
            tvTopicComment.setText("${"ส่งไป "}${stationNameComment}")
        }
        tvTitleComment.setText("${"รายละเอียดเพิ่มเติม"}")
        tvBack.setText("${"กลับ"}")
        tvNextTo.setText("${"ยืนยัน"}")
        tvComment.setHint("โปรดระบุ")

        btnBack.setOnClickListener(this)
        btnNext.setOnClickListener(this)

        //MaterialRipple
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
     * Clicks are matched by reference against the two buttons, and any other view is ignored.
     */
    override fun onClick(v: View) {
        when (v) {
            btnBack -> dismiss()
            // The dialog stays open here, so the callback decides whether to close it.
            btnNext -> callbackIsClick.invoke(tvComment.text.toString())
        }
    }
}
