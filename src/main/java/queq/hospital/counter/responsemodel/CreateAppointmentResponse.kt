/*
 * Response built on MReturn for a created counter appointment: one numeric id plus text,
 * reference, date, time, timeslot and uid values, all held as strings, with every field defaulted
 * so it can be built without arguments.
 */
package queq.hospital.counter.responsemodel

data class CreateAppointmentResponse(
    var appointmentcounter_id: Int = 0,
    var appointmentcounter_text: String = "",
    var ref_number: String = "",
    var appointment_date: String = "",
    var station_name: String = "",
    var create_date: String = "",
    var create_time: String = "",
    var appointment_timeslot: String = "",
    var appointmentcounter_uid: String = ""
) : MReturn()
