/*
 * Shows a full-screen, non-cancelable status dialog whose picture and messages are picked by a
 * string key passed to the constructor. The constructor runs the whole setup once, so the content
 * is fixed before the caller shows the dialog. Three known keys take their text from
 * MultiStation.languageConfigFile; any other key falls back to string resources. Whenever the
 * dialog gains focus, it hides the status and navigation bars again.
 */
package queq.hospital.counter.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import queq.hospital.counter.R
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.helper.MultiStation

class QueqSuccessDialog(context: Context, queueSuccess: String) : Dialog(context) {

    init {
        setup(context, queueSuccess)
    }

    private fun setup(
        context: Context,
        queqSuccess: String
    ) {
        // The layout must be inflated before the findViewById calls below. A transparent decor
        // plus MATCH_PARENT lets the layout's own background cover the whole screen.
        setContentView(R.layout.dialog_queq_success)
        window!!.decorView.setBackgroundResource(R.color.colorTransparent)
        window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )

        // Back presses and outside touches do not close the dialog, so the caller has to dismiss
        // it.
        setCancelable(false)

        val tvAddQueq = findViewById<TextViewCustomRSU>(R.id.tv_add_queq)
        val tvDesQueq = findViewById<TextViewCustomRSU>(R.id.tv_des_queq)
        val imageTrue = findViewById<ImageView>(R.id.image_true)
        val bgDialog = findViewById<ConstraintLayout>(R.id.bgDialog)

        // Matching is exact and case-sensitive. A key such as "add_success" does not match and
        // gets the fallback branch.
        when (queqSuccess) {
            "ADD_SUCCESS" -> {

                // The size is changed on the existing LayoutParams in place, and that alone does
                // not re-measure the view, so requestLayout() is called after the width and height
                // are set.
                imageTrue.layoutParams.height =
                    context.resources.getDimension(R.dimen._110sdp).toInt()
                imageTrue.layoutParams.width = context.resources.getDimension(R.dimen._180sdp).toInt()
                imageTrue.requestLayout()

                imageTrue.setBackgroundResource(R.drawable.qq_success)
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which fits because getDimension already
                // returns pixels.
                tvAddQueq.setTextSize(0, context.resources.getDimension(R.dimen._25sdp))
                tvAddQueq.text = MultiStation.languageConfigFile.alert_dialog.txt_alert_add_queue
                tvAddQueq.setTextColor(Color.WHITE)

                tvDesQueq.setTextSize(0, context.resources.getDimension(R.dimen._18sdp))
                tvDesQueq.text = MultiStation.languageConfigFile.alert_dialog.txt_alert_success_desc
                tvDesQueq.setTextColor(Color.WHITE)
            }

            "PRINT_COMPLETE" -> {
                imageTrue.layoutParams.height =
                    context.resources.getDimension(R.dimen._180sdp).toInt()
                imageTrue.layoutParams.width = context.resources.getDimension(R.dimen._180sdp).toInt()
                imageTrue.requestLayout()

                imageTrue.setBackgroundResource(R.drawable.qq_loading)
                tvAddQueq.setTextSize(0, context.resources.getDimension(R.dimen._25sdp))
                tvAddQueq.text = MultiStation.languageConfigFile.alert_dialog.txt_alert_print_success
                tvAddQueq.setTextColor(Color.WHITE)
                tvDesQueq.visibility = View.GONE
            }

            "PRINTER_NOT_CONNECT" -> {

                // Only this branch swaps the dialog background. It leaves the text sizes and
                // colours at their layout values.
                bgDialog.setBackgroundResource(R.drawable.bg_shape_rectangle_white)

                imageTrue.layoutParams.height = context.resources.getDimension(R.dimen._50sdp).toInt()
                imageTrue.layoutParams.width = context.resources.getDimension(R.dimen._50sdp).toInt()
                imageTrue.requestLayout()

                imageTrue.setBackgroundResource(R.drawable.ic_not_success)

                tvAddQueq.text = MultiStation.languageConfigFile.alert_dialog.txt_alert_not_connect
                tvDesQueq.text = MultiStation.languageConfigFile.alert_dialog.txt_alert_success_desc

            }

            else -> {
                // This branch sets tvDesQueq to VISIBLE explicitly, and its texts come from app
                // string resources, not the language config.
                imageTrue.setBackgroundResource(R.drawable.qq_success)
                tvAddQueq.setText(R.string.txt_cancel_queue)
                tvDesQueq.visibility = View.VISIBLE
                tvDesQueq.setText(R.string.txt_success_desc)
            }
        }
    }

    @SuppressLint("NewApi")
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus changes can bring the system bars back, so the immersive sticky flags are applied
        // again each time the dialog regains focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hasFocus) {
            val decorView: View = window!!.decorView
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

}
