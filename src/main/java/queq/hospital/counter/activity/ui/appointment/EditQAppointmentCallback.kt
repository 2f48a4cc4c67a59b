/*
 * Handles the edit-appointment response. On "0000" it launches a reprint in the activity's
 * lifecycleScope with the "editAppointment" tag, reusing dataQSocket.QR_code, since unlike the
 * create path no new uid is stored. Otherwise only return_message is shown in a positive alert.
 */
package queq.hospital.counter.activity.ui.appointment

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import queq.hospital.counter.responsemodel.EditQAppointmentResponse
import queq.hospital.counter.utils.alertDialogPositive

class EditQAppointmentCallback(
    private val activity: AddAppointmentActivity,
    private val hnCode: String,
    private val date: String
) : (EditQAppointmentResponse) -> Unit {
    override fun invoke(it: EditQAppointmentResponse) {
        if (it.return_code == "0000") {

            activity.lifecycleScope.launch {
                activity.printQAppointment(
                    hnCode, date, activity.dataQSocket.QR_code,
                    "editAppointment"
                )
            }
        } else {
            alertDialogPositive(activity, it.return_message)
        }
    }
}
