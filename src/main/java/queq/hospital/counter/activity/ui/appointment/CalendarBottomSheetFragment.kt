/*
 * Shows a calendar in a bottom sheet, fed a list of Holiday entries and titled with today's date,
 * and reports a long-pressed day to the caller as a dd/MM/yyyy string before closing. setupDialog
 * builds the whole view and wires both the calendar's long-press handler and the sheet's state
 * callback. onStart then forces the sheet open, so it relies on setupDialog having assigned
 * bottomSheetBehavior first.
 */
package queq.hospital.counter.activity.ui.appointment

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.helper.UserLockBottomSheetBehavior
import queq.hospital.counter.packagemodel.Holiday
import queq.hospital.counter.utils.GlobalSharePref

@SuppressLint("ValidFragment")
class CalendarBottomSheetFragment(private var holidayDate: ArrayList<Holiday>,
                                  private var callbackClickItemDate: (String) -> Unit
) : BottomSheetDialogFragment() {

    /**
     * These notNull-delegated fields stay unset until setupDialog assigns them, and reading one
     * earlier throws IllegalStateException.
     */
    private var layoutSelectCalendar: LinearLayout by Delegates.notNull()
    private var bottomSheetBehavior: UserLockBottomSheetBehavior<LinearLayout> by Delegates.notNull()
    var txtTitleAppointment: TextView by Delegates.notNull()
    var txtTitleDate: TextView by Delegates.notNull()

    var calendarView: CalendarView by Delegates.notNull()

    init {
        // Set in init so the bottom-sheet theme is already in place when the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppThemeBottomSheet)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_calendar, null)
        layoutSelectCalendar = (view.findViewById(R.id.layoutSelectCalendar) as LinearLayout)
        txtTitleAppointment = view.findViewById(R.id.txtTitleAppointment)
        txtTitleDate = view.findViewById(R.id.txtTitleDate)

        calendarView = view.findViewById(R.id.calendar_view)
        txtTitleAppointment.text = "วันนัดหมาย"
        // Month names are English only when the saved language code equals "en"; any other value
        // gets Thai month names.
        if (GlobalSharePref.languageCode == Locale.ENGLISH.language) {
            txtTitleDate.text = SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(Date())
        } else  {
            txtTitleDate.text = SimpleDateFormat("dd MMMM yyyy", Locale.forLanguageTag("th")).format(Date())
        }
        calendarView.updateCalendar(holidayDate)

        // assign event handler
        calendarView.setEventHandler(object : CalendarView.EventHandler {
            override fun onDayLongPress(date: Date) {

                // With no locale given, the device default is used; the result is a
                // slash-separated two-digit day, two-digit month and four-digit year, which is the
                // exact string the callback receives.
                val dateStr = SimpleDateFormat("dd/MM/yyyy").format(date)
                callbackClickItemDate.invoke(dateStr)
                // Dismissal follows the callback, so every long press both reports a date and
                // closes the sheet.
                dismiss()
            }
        })
        dialog.setContentView(view)
        // Clears the default sheet container's background so that only the inflated layout draws
        // its own background.
        dialog.window!!.findViewById<FrameLayout>(R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT)
        bottomSheetBehavior = UserLockBottomSheetBehavior.from(layoutSelectCalendar)
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Only state 5 closes the fragment; every other state change, and every slide,
                    // is ignored.
                    5 -> dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

        })

    }

    override fun onStart() {
        super.onStart()
        // Expands the sheet on each start so it opens fully instead of peeking.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
