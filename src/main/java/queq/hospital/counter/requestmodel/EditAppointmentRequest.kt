/*
 * Carries an appointment uid plus the new date and timeslot id to move it to.
 */
package queq.hospital.counter.requestmodel

data class EditAppointmentRequest(
    var appointmentcounter_uid:String = "",
    var new_appointment_date:String = "",
    var new_timeslot_id: Int = 0,
)
