/*
 * Extends MReturn with a mutable list of queue appointments that starts empty.
 */
package queq.hospital.counter.responsemodel

import queq.hospital.counter.packagemodel.QueueAppointmentList

class MAppointmentList : MReturn() {

    var queue_appointment_list = ArrayList<QueueAppointmentList>()
}
