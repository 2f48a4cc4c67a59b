/*
 * Opens the calendar sheet with the loaded holiday list and handles the date the user picks. The
 * picked dd/MM/yyyy string becomes the activity's addDate, starts a time-slot load for the current
 * station on that date via sendDateToAPI, and fills the date label. The station label is split at
 * " (", so "Ward A (2F)" shows as "Ward A" over "(2F)".
 */
package queq.hospital.counter.activity.ui.appointment

import android.widget.TextView

import queq.hospital.counter.R
import queq.hospital.counter.responsemodel.HolidayListResponse

class HolidayLoaded(private val activity: AddAppointmentActivity) : Function1<HolidayListResponse, Unit> {

    override fun invoke(holiday: HolidayListResponse) {
        val callbackDate: (String) -> Unit = { selectCalendarDate ->
            activity.addDate = selectCalendarDate
            activity.loadDataTimeSlot(activity.currentStationID, activity.sendDateToAPI(activity.addDate))
            activity.findViewById<TextView>(R.id.txtDate).text = selectCalendarDate
            activity.findViewById<TextView>(R.id.txtStationName).text = activity.currentStation.replace(" (", "\n(")
        }
        CalendarBottomSheetFragment(
                holiday.date_list,
                callbackDate
        ).show(activity.supportFragmentManager, "CalendarBottomSheetFragment")
    }
}
