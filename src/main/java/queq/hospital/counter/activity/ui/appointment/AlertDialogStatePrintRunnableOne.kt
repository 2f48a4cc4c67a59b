/*
 * When run, closes a still-showing StateDialog and ends AddAppointmentActivity in a way chosen by
 * clickConfirm. For "addAppointment" it first shows an AppointmentAlertDialog for
 * queueAppointment: choosing "CLOSE_Q" sends a finish confirmation for dataQSocket.q_id through
 * dataPresenter and only on success returns RESULT_OK, while any other choice finishes without
 * setting a result here. Any other clickConfirm returns RESULT_OK at once, and each result Intent
 * carries clickConfirm under "confirm_button_type".
 */
package queq.hospital.counter.activity.ui.appointment

import android.app.Activity
import android.content.Intent

import queq.hospital.counter.dialog.AppointmentAlertDialog
import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.utils.alertDialogPositive

class AlertDialogStatePrintRunnableOne(
    private val activity: AddAppointmentActivity,
    private val stateDialog: StateDialog,
    private val clickConfirm: String
) : Runnable {
    override fun run() {
        run {
            if (stateDialog.isShowing) {

                stateDialog.dismiss()
                if (clickConfirm == "addAppointment") {
                    AppointmentAlertDialog(activity, "", activity.queueAppointment, "ALERT_DIALOG_MANAGE_Q") {
                        if (it == "CLOSE_Q") {
                            activity.dataPresenter.sendDataConfirmFinish(activity.dataQSocket.q_id) { data ->
                                if (data.return_code == "0000") {

                                    val intent = Intent()
                                    intent.putExtra("confirm_button_type", clickConfirm)
                                    activity.setResult(Activity.RESULT_OK, intent)
                                    activity.finish()

                                } else {
                                    // On any code other than "0000" the activity stays open and
                                    // the error is shown as "code: message", e.g. "1001: text".
                                    alertDialogPositive(activity, "${data.return_code}: ${data.return_message}")
                                }
                            }
                        } else {
                            activity.finish()
                        }
                    }.show()
                } else {
                    val intent = Intent()
                    intent.putExtra("confirm_button_type", clickConfirm)
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
            }
        }
    }
}
