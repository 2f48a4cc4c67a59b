/*
 * Opens the time-slot picker with the loaded slots and the activity's currentTime. When addDate
 * equals currentDate, currentTime is first recomputed from timeNow. A chosen slot's text and ID
 * then go to updateTime under the current station name.
 */
package queq.hospital.counter.activity.ui.appointment

import queq.hospital.counter.packagemodel.TimeSlot
import queq.hospital.counter.responsemodel.TimeSlotListResponse

class TimeSlotLoaded(private val activity: AddAppointmentActivity) : Function1<TimeSlotListResponse, Unit> {

    override fun invoke(dataTimeSlot: TimeSlotListResponse) {
        if (activity.currentDate == activity.addDate) {
            activity.currentTime = activity.setDateTimeSlot(activity.timeNow, activity.currentDate)
        }
        val timeSlotBottomSheetFragment =
                TimeSlotBottomSheetFragment(dataTimeSlot.time_list, activity.currentTime) { timeSlot: TimeSlot ->
                    activity.updateTime(timeSlot.time_text, activity.currentStation, timeSlot.id)
                }
        timeSlotBottomSheetFragment.show(activity.supportFragmentManager, "TimeSlotBottomSheetFragment")
    }
}
