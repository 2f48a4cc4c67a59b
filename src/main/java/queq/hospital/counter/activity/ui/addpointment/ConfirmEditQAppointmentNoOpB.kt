/*
 * An edit-appointment response handler with an empty body; the response is dropped without any
 * action.
 */
package queq.hospital.counter.activity.ui.addpointment

import queq.hospital.counter.responsemodel.EditQAppointmentResponse

object ConfirmEditQAppointmentNoOpB : Function1<EditQAppointmentResponse, Unit> {

    override fun invoke(response: EditQAppointmentResponse) {
    }
}
