/*
 * A full-screen dialog that cannot be cancelled and shows one outcome state, picked by a string
 * key, with an image, a headline and an optional description. The init block inflates the layout,
 * stretches the window over a tinted backdrop, then calls bindState. bindState sets the image
 * size, drawable, text, text sizes and colours for the chosen key. Some text comes from
 * GlobalSharePref.languageConfigFile and some from string resources. onWindowFocusChanged sets the
 * immersive system-UI flags again each time the dialog gains focus.
 */
package queq.hospital.counter.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import queq.hospital.counter.R
import queq.hospital.counter.utils.GlobalSharePref

/**
 * The queueSuccess argument is read once, in the constructor, so a dialog shows one state for its
 * whole life; to show another state, create a new dialog.
 */
class StateDialog(context: Context, queueSuccess: String) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_queq_success)
        // This relies on the dialog having a window, which the double-bang asserts; a null window
        // would throw here during construction.
        window!!.decorView.setBackgroundResource(R.color.alphaColorRaisinBlack)
        // MATCH_PARENT in both directions lets the tinted decor background cover the whole screen
        // instead of wrapping the content.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Back presses and outside taps no longer dismiss the dialog, so the caller that shows it
        // must also dismiss it.
        setCancelable(false)

        // This must run after setContentView, because bindState finds its views in the inflated
        // layout; any of them missing would throw a NullPointerException.
        bindState(context, queueSuccess)
    }

    /**
     * Each branch sets the image size through its existing layoutParams and then calls
     * requestLayout, because changing the params alone does not trigger a new measure pass.
     */
    private fun bindState(context: Context, queueSuccess: String) {
        val messageAlert = findViewById<TextView>(R.id.tvMessageAlert1)
        val tvAlertDesc = findViewById<TextView>(R.id.tvPaymentMedical)
        val imgAlert = findViewById<ImageView>(R.id.alertPicture)
        val bgDialog = findViewById<ConstraintLayout>(R.id.bgDialog)
        // The match is exact and case-sensitive; any other value, including an empty string, falls
        // through to the else branch.
        when (queueSuccess) {
            "ADD_SUCCESS" -> {
                // getDimension returns pixels as a float, and toInt truncates it, so a value such
                // as 412.8 becomes 412 px.
                imgAlert.layoutParams.height = context.resources.getDimension(R.dimen._110sdp).toInt()
                imgAlert.layoutParams.width = context.resources.getDimension(R.dimen._180sdp).toInt()
                imgAlert.requestLayout()

                imgAlert.setBackgroundResource(R.drawable.qq_success)
                // COMPLEX_UNIT_PX is used because getDimension already returns pixels; passing the
                // same number as SP would scale it a second time.
                messageAlert.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen._22sdp)
                )
                messageAlert.text = GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_add_queue
                messageAlert.setTextColor(Color.WHITE)
                tvAlertDesc.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen._13sdp)
                )
                tvAlertDesc.text = GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_success_desc
                tvAlertDesc.setTextColor(Color.WHITE)
            }

            "CANCEL_SUCCESS" -> {
                imgAlert.layoutParams.height = context.resources.getDimension(R.dimen._110sdp).toInt()
                imgAlert.layoutParams.width = context.resources.getDimension(R.dimen._180sdp).toInt()
                imgAlert.requestLayout()

                imgAlert.setBackgroundResource(R.drawable.qq_success)
                messageAlert.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen._22sdp)
                )
                // Unlike the add branch, this one takes both texts from string resources and
                // leaves the description's text size at the layout default.
                messageAlert.text = context.resources.getString(R.string.txt_cancel_queue)
                messageAlert.setTextColor(Color.WHITE)
                tvAlertDesc.text = context.resources.getString(R.string.txt_success_desc)
                tvAlertDesc.setTextColor(Color.WHITE)
            }

            "RETURN_SUCCESS" -> {
                imgAlert.layoutParams.height = context.resources.getDimension(R.dimen._110sdp).toInt()
                imgAlert.layoutParams.width = context.resources.getDimension(R.dimen._180sdp).toInt()
                imgAlert.requestLayout()

                imgAlert.setBackgroundResource(R.drawable.qq_success)
                messageAlert.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen._22sdp)
                )
                messageAlert.text = GlobalSharePref.languageConfigFile.alert_dialog.txt_success
                messageAlert.setTextColor(Color.WHITE)
                // GONE also frees the description's space, so the headline is not followed by an
                // empty gap.
                tvAlertDesc.visibility = View.GONE
            }

            "RETURN_ERROR" -> {
                imgAlert.layoutParams.height = context.resources.getDimension(R.dimen._50sdp).toInt()
                imgAlert.layoutParams.width = context.resources.getDimension(R.dimen._50sdp).toInt()
                imgAlert.requestLayout()

                imgAlert.setBackgroundResource(R.drawable.ic_not_success)
                messageAlert.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen._22sdp)
                )
                messageAlert.setTextColor(Color.WHITE)
                messageAlert.text = GlobalSharePref.languageConfigFile.alert_dialog.txt_try_again
                tvAlertDesc.visibility = View.GONE
            }

            "PRINTER_NOT_CONNECT" -> {
                // Only this branch replaces the bgDialog background. The headline colour is never
                // set here, so it keeps the layout's colour, while the description is grey.
                bgDialog.setBackgroundResource(R.drawable.bg_shape_rectangle_white)
                imgAlert.layoutParams.height = context.resources.getDimension(R.dimen._50sdp).toInt()
                imgAlert.layoutParams.width = context.resources.getDimension(R.dimen._50sdp).toInt()
                imgAlert.requestLayout()

                imgAlert.setBackgroundResource(R.drawable.ic_not_success)
                messageAlert.text = GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_not_connect
                messageAlert.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen._13sdp)
                )
                tvAlertDesc.text = GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_success_desc
                tvAlertDesc.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen._13sdp)
                )
                tvAlertDesc.setTextColor(ContextCompat.getColor(context, R.color.colorGrayBG))
            }

            "DATA_NOT_FOUND" -> {
                imgAlert.layoutParams.height = context.resources.getDimension(R.dimen._50sdp).toInt()
                imgAlert.layoutParams.width = context.resources.getDimension(R.dimen._50sdp).toInt()
                imgAlert.requestLayout()

                imgAlert.setBackgroundResource(R.drawable.ic_not_success)
                messageAlert.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen._22sdp)
                )
                messageAlert.setTextColor(Color.WHITE)
                messageAlert.text = GlobalSharePref.languageConfigFile.alert_dialog.txt_print_report
                tvAlertDesc.visibility = View.GONE
            }

            "PRINT_COMPLETE" -> {
                // This is the only branch with a larger square image (180 by 180) and the loading
                // drawable.
                imgAlert.layoutParams.height = context.resources.getDimension(R.dimen._180sdp).toInt()
                imgAlert.layoutParams.width = context.resources.getDimension(R.dimen._180sdp).toInt()
                imgAlert.requestLayout()

                imgAlert.setBackgroundResource(R.drawable.qq_loading)
                messageAlert.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen._22sdp)
                )
                messageAlert.text = GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_print_success
                messageAlert.setTextColor(Color.WHITE)
                tvAlertDesc.visibility = View.GONE
            }

            else -> {
                // The fallback keeps the layout's image size, text sizes and colours. It makes the
                // description visible explicitly, even though no branch could have hidden it
                // earlier in this call.
                imgAlert.setBackgroundResource(R.drawable.qq_success)
                messageAlert.text = context.resources.getString(R.string.txt_cancel_queue)
                tvAlertDesc.visibility = View.VISIBLE
                tvAlertDesc.text = context.resources.getString(R.string.txt_success_desc)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The flags are set again on every focus gain, because the system can clear immersive
        // flags while the dialog is out of focus; losing focus does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hasFocus) {
            this@StateDialog.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

}
