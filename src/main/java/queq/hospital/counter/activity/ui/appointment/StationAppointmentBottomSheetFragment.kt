/*
 * Shows a bottom sheet dialog with a wheel of station names and hands the chosen name to the
 * caller's callback. setupDialog inflates the layout, binds the views, fills the wheel through
 * StationPickerAdapter and keeps the wheel's current value in valueWheelPicker. The confirm button
 * passes that value on and dismisses the sheet. onStart then expands the sheet, which depends on
 * setupDialog having already assigned bottomSheetBehavior.
 */
package queq.hospital.counter.activity.ui.appointment

import android.app.Dialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.helper.UserLockBottomSheetBehavior
import queq.hospital.counter.packagemodel.StationListAppointmentResponse

class StationAppointmentBottomSheetFragment(private var stationAppointmentList: ArrayList<StationListAppointmentResponse>,
                                            private var callbackClickItemStation: ((stationName: String) -> Unit)

)  : BottomSheetDialogFragment() {
    /**
     * These notNull delegates throw IllegalStateException if they are read before setupDialog
     * assigns them.
     */
    private var layoutSelectStation  by Delegates.notNull<LinearLayout>()
    var txtTitleStation  by Delegates.notNull<TextView>()
    var txtConfirm  by Delegates.notNull<TextView>()
    var wheelPicker  by Delegates.notNull<WheelPicker>()
    /**
     * Holds the station the wheel shows: the first one until the wheel's change listener reports
     * another.
     */
    var valueWheelPicker: String = stationAppointmentList.firstOrNull()?.station_name ?: ""
    private var bottomSheetBehavior by Delegates.notNull<UserLockBottomSheetBehavior<LinearLayout>>()

    override fun setupDialog(dialog: Dialog, style: Int) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_station_appointment, null)
        layoutSelectStation = contentView.findViewById(R.id.layoutSelectStation)
        txtTitleStation = contentView.findViewById(R.id.txtTitleStation)
        wheelPicker = contentView.findViewById(R.id.wheelPicker)
        txtConfirm = contentView.findViewById(R.id.txtConfirm)
        // The title and confirm labels are fixed strings here; they are not read from the language
        // config as in the time-slot sheet.
        txtTitleStation.text = "เลือกแผนก"
        txtConfirm.text = "ตกลง"
        txtConfirm.setOnClickListener {
            // Passes the value the wheel last reported, or the first station if the wheel was
            // never turned. An empty list yields an empty string.
            callbackClickItemStation.invoke(valueWheelPicker)
            dismiss()
        }
        wheelPicker.apply {
            isWrapSelectorWheel = true
            // Shows at most three rows, and fewer only for lists of one or two. An empty list
            // falls to the else branch and gets three.
            when(stationAppointmentList.size){
                1 -> wheelItemCount = 1
                2 -> wheelItemCount = 2
                else -> wheelItemCount = 3
            }
            // The last index of the list: five stations give the range 0..4, and an empty list
            // gives -1.
            maxValue =
                stationAppointmentList.size - 1
            minValidValue =
                0
            selectedTextColor = ContextCompat.getColor(requireContext(), R.color.textGreen)
            setUnselectedTextColor(ContextCompat.getColor(requireContext(), R.color.GrayFlag17))
            ResourcesCompat.getFont(requireContext(),
                R.font.open_sans
            )?.let { setTypeface(it) }
            setAdapter(StationPickerAdapter(stationAppointmentList,))
            setOnValueChangedListener(object : OnValueChangeListener {
                override fun onValueChange(picker: WheelPicker?, oldVal: String?, newVal: String?) {
                    // A null new value is stored as an empty string, so confirming afterwards
                    // reports an empty name.
                    valueWheelPicker = newVal ?: ""
                }
            })
        }
        // The content has to be set before the design_bottom_sheet container is looked up. That
        // container's background is then cleared so only the inflated layout's own background
        // shows.
        dialog.setContentView(contentView)
        (dialog.window!!.findViewById(R.id.design_bottom_sheet) as FrameLayout).setBackgroundColor(Color.TRANSPARENT)
        bottomSheetBehavior =
            UserLockBottomSheetBehavior.from(this.layoutSelectStation)
        bottomSheetBehavior.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // When the sheet is dragged fully away it is hidden, and dismissing here ends the
                // dialog fragment along with it.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    init {
        // The style must be in place before the dialog is created, so it is applied at
        // construction.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppThemeBottomSheet)
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet fully expanded instead of at its peek height.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }


}
