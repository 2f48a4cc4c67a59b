/*
 * Handles the create-appointment response. On "0000" it launches a coroutine in the activity's
 * lifecycleScope, which is cancelled when the activity is destroyed; the coroutine saves the new
 * appointmentcounter_uid to SharePrefUtils.prefQrCode and prints the appointment tagged
 * "addAppointment". Any other code goes to handlerError together with the HN code.
 */
package queq.hospital.counter.activity.ui.appointment

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import queq.hospital.counter.responsemodel.CreateAppointmentResponse
import queq.hospital.counter.utils.SharePrefUtils

class CreateAppointmentCallback(
    private val activity: AddAppointmentActivity,
    private val hnCode: String,
    private val date: String
) : (CreateAppointmentResponse) -> Unit {
    override fun invoke(dataResponse: CreateAppointmentResponse) {

        if (dataResponse.return_code == "0000") {

            activity.lifecycleScope.launch {
                SharePrefUtils.prefQrCode = dataResponse.appointmentcounter_uid
                activity.printQAppointment(
                    hnCode,
                    date,
                    dataResponse.appointmentcounter_uid,
                    "addAppointment"
                )
            }
        } else {

            activity.handlerError(dataResponse.return_code, dataResponse.return_message, hnCode)
        }
    }
}
