/*
 * When a time slot is picked, copies its id and time text into the activity's fields and shows
 * that text in txtTimeSlot.
 */
package queq.hospital.counter.activity.ui.appointment

import android.widget.TextView

import queq.hospital.counter.R
import queq.hospital.counter.packagemodel.TimeSlot

class TimeSlotSelectedCallback(
    private val activity: AddAppointmentActivity
) : (TimeSlot) -> Unit {
    override fun invoke(it: TimeSlot) {
        activity.timeSlotId = it.id
        activity.txtTime = it.time_text
        activity.findViewById<TextView>(R.id.txtTimeSlot).text = it.time_text
    }
}
