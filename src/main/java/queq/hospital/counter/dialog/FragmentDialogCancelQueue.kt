/*
 * Defines a cancel-queue dialog on the platform android.app.DialogFragment. It inflates
 * dialog_cancel_que on a transparent window and hands the view to setView. Callers can attach an
 * OnDialogCancelListener and an AppointmentPresenter from outside.
 */
package queq.hospital.counter.dialog

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.checkqueue.appointment.AppointmentPresenter

class FragmentDialogCancelQueue : DialogFragment(), View.OnClickListener {

    private var clickCancel: FragmentDialogCancelQueue.OnDialogCancelListener? = null

    /**
     * Delegates.notNull makes a read before the first assignment throw IllegalStateException.
     */
    var mPresenter: AppointmentPresenter by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.dialog_cancel_que, container, false)
        setView(view)
        return view
    }

    override fun onClick(v: View?) {

    }

    interface OnDialogCancelListener {
        fun onCancel()
    }


    /**
     * Replaces any previously stored listener.
     */
    fun setDialogCancelListener(clickCancel: FragmentDialogCancelQueue.OnDialogCancelListener) {
        this.clickCancel = clickCancel
    }

    fun setView(view: View) {
    }
}
