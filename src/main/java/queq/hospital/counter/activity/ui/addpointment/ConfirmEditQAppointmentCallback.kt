/*
 * Handles the edit-appointment response. On "0000" it reprints the appointment tagged
 * "editAppointment", reusing the QR code already held in dataQSocket. Any other code shows the
 * server's message in a dialog.
 */
package queq.hospital.counter.activity.ui.addpointment

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import queq.hospital.counter.responsemodel.EditQAppointmentResponse
import queq.hospital.counter.utils.alertDialogPositive

class ConfirmEditQAppointmentCallback(
    private val activity: AddAppointmentActivity,
    private val hnCode: String,
    private val date: String
) : Function1<EditQAppointmentResponse, Unit> {

    override fun invoke(response: EditQAppointmentResponse) {
        if(response.return_code == "0000") {
            // Launching in lifecycleScope ties the print to the activity, so it is cancelled if
            // the activity is destroyed.
            activity.lifecycleScope.launch {
                activity.printQAppointment(hnCode, date, activity.dataQSocket.QR_code, "editAppointment")
            }

        } else {
            alertDialogPositive(activity,response.return_message)
        }
    }
}
