/*
 * Shows a bottom sheet listing time slots in a vertical RecyclerView and returns the tapped
 * TimeSlot through the caller's callback. setupDialog binds the views, sets the labels from
 * GlobalSharePref's language config and wires TimeSlotAdapter, so that a tap invokes the callback
 * and dismisses the sheet. The sheet's behavior is also set up there, and onStart expands it.
 * setupDialog therefore has to run before onStart reads bottomSheetBehavior.
 */
package queq.hospital.counter.activity.ui.appointment

import android.app.Dialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.adapter.TimeSlotAdapter
import queq.hospital.counter.helper.UserLockBottomSheetBehavior
import queq.hospital.counter.packagemodel.TimeSlot
import queq.hospital.counter.utils.GlobalSharePref

class TimeSlotBottomSheetFragment(private var timeSlot: ArrayList<TimeSlot>,
                                  private var currentTime: String,
                                  private var callbackClickItemTime: ((time: TimeSlot) -> Unit)

)  : BottomSheetDialogFragment() {

    /**
     * These are assigned in setupDialog; reading any of the notNull delegates earlier throws
     * IllegalStateException.
     */
    private var mRecyclerTime  by Delegates.notNull<RecyclerView>()
    private var layoutSelectTime  by Delegates.notNull<LinearLayout>()
    var txtTitleTime  by Delegates.notNull<TextView>()
    var txtTitleTimeSlot  by Delegates.notNull<TextView>()
    private lateinit var timeSlotItemAdapter: TimeSlotAdapter
    private var bottomSheetBehavior by Delegates.notNull<UserLockBottomSheetBehavior<LinearLayout>>()

    override fun setupDialog(dialog: Dialog, style: Int) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_time, null)
        mRecyclerTime = contentView.findViewById(R.id.recyclerTimeSlot)
        layoutSelectTime = contentView.findViewById(R.id.layoutSelectTime)
        txtTitleTime = contentView.findViewById(R.id.txtTitleTime)
        txtTitleTimeSlot = contentView.findViewById(R.id.txtTitleTimesSlot)
        txtTitleTime.text = GlobalSharePref.languageConfigFile.add_appointment.txt_time
        // The subtitle is the current time followed by a space and the unit label, so "10" becomes
        // "10 " plus that label. With no current time the subtitle is left blank.
        if (currentTime.isNotEmpty()){
            txtTitleTimeSlot.text = currentTime + " "+ GlobalSharePref.languageConfigFile.add_appointment.txt_unit
        }else{
            txtTitleTimeSlot.text = ""
        }
        // currentTime is also handed to the adapter. A tap forwards the slot and then closes the
        // sheet, so each opening yields at most one pick.
        timeSlotItemAdapter = TimeSlotAdapter(requireContext(), timeSlot,currentTime) { txtTimeSlot ->
            callbackClickItemTime.invoke(txtTimeSlot)
            dismiss()
        }
        mRecyclerTime.apply {
            // The layout is vertical and not reversed, so slots appear from the top in list order.
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL, false
            )
            adapter = timeSlotItemAdapter
        }
        // The content must be set before the design_bottom_sheet container is looked up. Its
        // background is then cleared so only the inflated layout's own background shows.
        dialog.setContentView(contentView)
        (dialog.window!!.findViewById(R.id.design_bottom_sheet) as FrameLayout).setBackgroundColor(Color.TRANSPARENT)
        bottomSheetBehavior =
            UserLockBottomSheetBehavior.from(this.layoutSelectTime)
        bottomSheetBehavior.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Hiding the sheet by dragging it away also dismisses the fragment.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    init {
        // Set in init so the theme is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppThemeBottomSheet)
    }

    override fun onStart() {
        super.onStart()
        // Opens fully expanded instead of at peek height.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }


}
