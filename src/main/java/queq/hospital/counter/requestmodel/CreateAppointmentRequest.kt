/*
 * Holds appointment fields as mutable properties, each with a default, so any subset can be set by
 * name. appointment_date stays a String, and timeslot_id is an Int that starts at 0.
 */
package queq.hospital.counter.requestmodel

data class CreateAppointmentRequest(
        var citizen_no: String="",
        var ref_number_hn: String="",
        var ref_number_vn: String="",
        var patient_name: String="",
        var phone_no: String="",
        var appointment_date: String="",
        var timeslot_id: Int=0,
        var comment: String=""
)
