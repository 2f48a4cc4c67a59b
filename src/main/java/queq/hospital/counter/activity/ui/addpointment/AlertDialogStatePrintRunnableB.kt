/*
 * Does the same job as the A variant. If the state dialog is still visible, it dismisses it and
 * then branches on the confirm action. "addAppointment" leads to a manage-queue
 * AppointmentAlertDialog whose callback either confirms the queue finish through dataPresenter or
 * just finishes. Every other action sets RESULT_OK with "confirm_button_type" and finishes at
 * once.
 */
package queq.hospital.counter.activity.ui.addpointment

import android.app.Activity
import android.content.Intent

import queq.hospital.counter.dialog.AppointmentAlertDialog
import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.utils.alertDialogPositive

class AlertDialogStatePrintRunnableB(
    private val activity: AddAppointmentActivity,
    private val stateDialog: StateDialog,
    private val clickConfirm: String
) : Runnable {
    override fun run() {
        if (stateDialog.isShowing) {
            stateDialog.dismiss()
            // For example, a clickConfirm of "editAppointment" goes straight to the else branch
            // with no manage-queue dialog.
            if(clickConfirm == "addAppointment") {
                val socket = activity.queueAppointment
                val function: (String) -> Unit = { state ->
                    if (state == "CLOSE_Q") {
                        // This uses the q_id from the activity's dataQSocket. The activity closes
                        // with RESULT_OK only if the server answers "0000".
                        activity.dataPresenter.sendDataConfirmFinish(activity.dataQSocket.q_id) { data ->
                            if (data.return_code == "0000") {
                                val intent = Intent()
                                intent.putExtra("confirm_button_type", clickConfirm)
                                activity.setResult(Activity.RESULT_OK, intent)
                                activity.finish()
                            } else {
                                // On failure, the activity stays open and shows the return code
                                // and message joined by ": ".
                                alertDialogPositive(
                                    activity,
                                    data.return_code + ": " + data.return_message
                                )
                            }
                        }
                    } else {
                        // Any other reported state closes the activity and leaves the result
                        // unset.
                        activity.finish()
                    }
                }
                AppointmentAlertDialog(activity, "", socket, "ALERT_DIALOG_MANAGE_Q", function).show()
            }else{
                val intent = Intent()
                intent.putExtra("confirm_button_type", clickConfirm)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }
}
