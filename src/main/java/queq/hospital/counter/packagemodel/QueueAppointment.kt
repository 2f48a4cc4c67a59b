/*
 * Serializable appointment record whose fields are all mutable and default to 0 or an empty
 * string, so a new instance starts blank and is filled field by field.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

class QueueAppointment : Serializable {
    var appointmentcounter_id = 0
    var station_id = 0
    var status = 0
    var appointment_uid = ""
    var appointment_number = ""
    var appointment_date = ""
    /**
     * date is separate from appointment_date, and a value in one is not copied to the other.
     */
    var date = ""
    var appointment_time_slot = ""
    var status_name = ""
    var patient_type = ""
    var comment_submit = ""
    var cid_number = ""
    var hn_number = ""
    var name = ""
    var phone_number = ""
    var create_date = ""
    var create_time = ""
    var comment_cancel = ""
    var appointmentcounter_uid = ""
    var citizen_no = ""
    var ref_number = ""
    var ref_number_hn = ""
    var ref_number_vn = ""
    var patient_name = ""
    var phone_no = ""
    var appointmentcounter_text = ""
    /**
     * time_from and time_to are plain strings with no check that one comes before the other.
     */
    var time_from = ""
    var time_to = ""
}
