/*
 * Stateless singleton of type (EditQAppointmentResponse) -> Unit whose invoke returns without
 * reading its argument.
 */
package queq.hospital.counter.activity.ui.appointment

import queq.hospital.counter.responsemodel.EditQAppointmentResponse

object EditQAppointmentNoOp2 : (EditQAppointmentResponse) -> Unit {
    override fun invoke(it: EditQAppointmentResponse) {
        // Response is ignored
    }
}
