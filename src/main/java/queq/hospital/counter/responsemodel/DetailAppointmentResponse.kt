/*
 * Holds one appointment's details in mutable fields that each default to 0 or an empty string, and
 * extends MReturn.
 */
package queq.hospital.counter.responsemodel

/**
 * Because every parameter has a default, the class also gets a no-argument constructor.
 */
data class DetailAppointmentResponse(
    var appointmentcounter_id : Int =0,
    var appointmentcounter_uid : String= "",
    var appointmentcounter_text : String= "",
    var citizen_no : String= "",
    var ref_number : String= "",
    var customer_fullname : String= "",
    var queue_type_id : Int =0,
    var station_id : Int =0,
    var station_name : String= "",
    var appointment_date : String= "",
    var appointment_timeslot : String= "",
    var comment_submit : String= "",
    var submit_date : String= "",
    var submit_time : String= "",
) : MReturn()
