/*
 * A response handler for editing an appointment that ignores the response, so nothing is printed
 * or shown.
 */
package queq.hospital.counter.activity.ui.addpointment

import queq.hospital.counter.responsemodel.EditQAppointmentResponse

object ConfirmEditQAppointmentNoOpA : Function1<EditQAppointmentResponse, Unit> {

    override fun invoke(response: EditQAppointmentResponse) {
    }
}
