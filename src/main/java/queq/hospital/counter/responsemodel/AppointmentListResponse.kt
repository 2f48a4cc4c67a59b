/*
 * Response built on MReturn that holds a mutable list of QueueAppointmentList entries, defaulting
 * to a new empty ArrayList for each instance.
 */
package queq.hospital.counter.responsemodel

import java.util.ArrayList

import queq.hospital.counter.packagemodel.QueueAppointmentList

data class AppointmentListResponse(
    var queue_appointment_list : ArrayList<QueueAppointmentList> = ArrayList<QueueAppointmentList>()
) : MReturn()
