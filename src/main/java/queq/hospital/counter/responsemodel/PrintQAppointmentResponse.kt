/*
 * Holds one queue entry's ticket details as strings plus a numeric queue_id, extending MReturn.
 */
package queq.hospital.counter.responsemodel

/**
 * Every field defaults to zero or an empty string.
 */
data class PrintQAppointmentResponse(
    var queue_id:Int = 0,
    var queue_number_text:String ="",
    var ref_number:String="",
    var customer_fullname:String="",
    var create_date:String="",
    var create_time:String="",
    var appointment_timeslot:String=""
) : MReturn()
