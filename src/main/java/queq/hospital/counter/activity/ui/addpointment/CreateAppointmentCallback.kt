/*
 * Handles the create-appointment response. On "0000" it saves the new appointmentcounter_uid to
 * SharePrefUtils.prefQrCode and prints the appointment with that uid as the QR code, tagged
 * "addAppointment". Any other code goes to activity.handlerError with the code, message and
 * hnCode.
 */
package queq.hospital.counter.activity.ui.addpointment

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import queq.hospital.counter.responsemodel.CreateAppointmentResponse
import queq.hospital.counter.utils.SharePrefUtils

class CreateAppointmentCallback(
    private val activity: AddAppointmentActivity,
    private val hnCode: String,
    private val date: String
) : Function1<CreateAppointmentResponse, Unit> {

    override fun invoke(dataResponse: CreateAppointmentResponse) {

        if (dataResponse.return_code == "0000") {
            activity.lifecycleScope.launch {
                // This is stored before the print call, so later reads of prefQrCode already see
                // the new uid while printing runs.
                SharePrefUtils.prefQrCode = dataResponse.appointmentcounter_uid
                activity.printQAppointment(
                    hnCode,
                    date,
                    dataResponse.appointmentcounter_uid,
                    "addAppointment"
                )
            }
        } else {
            // Error handling is left to the activity, which receives hnCode along with the return
            // code and message.
            activity.handlerError(dataResponse.return_code, dataResponse.return_message, hnCode)
        }
    }
}
