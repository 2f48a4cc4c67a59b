/*
 * Carries an appointment's id, text, reference, date and station, with its creation and time
 * range, in mutable fields that default to 0 or empty strings.
 */
package queq.hospital.counter.responsemodel

/**
 * time_from and time_to are plain strings, so no format or ordering is enforced.
 */
data class EditQAppointmentResponse (
    var appointmentcounter_id : Int =0,
    var appointmentcounter_text : String= "",
    var ref_number : String= "",
    var appointment_date : String= "",
    var station_name : String= "",
    var create_date : String= "",
    var create_time : String= "",
    var time_from : String= "",
    var time_to : String= "",
) : MReturn()
