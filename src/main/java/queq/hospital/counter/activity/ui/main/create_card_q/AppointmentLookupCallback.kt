/*
 * Handles the answer to an appointment lookup. On return code "0000" it copies the response's
 * appointment fields into the MQueueSocket it was built with and shows a confirmation dialog. That
 * dialog can open the appointment print screen. Any other code shows the check-HN dialog. The
 * MQueueSocket is written in place rather than replaced, so the same object carries the
 * appointment data into the dialog and into the PrintQArgument handed to the print screen.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import queq.hospital.counter.R
import queq.hospital.counter.dialog.AppointmentAlertDialog
import queq.hospital.counter.packagemodel.M_DepartmentList
import queq.hospital.counter.packagemodel.M_QueueList2
import queq.hospital.counter.responsemodel.DetailAppointmentResponse
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.utils.SharePrefUtils

/**
 * Callback for the appointment lookup; the first argument is never read, only the response decides
 * what happens.
 */
class AppointmentLookupCallback(
   val activity: PrintQueueActivity,
   val queueAppointment: MQueueSocket) : (String, DetailAppointmentResponse) -> Unit {
   /**
    * Both branches build and show dialogs, so this must be invoked on the main thread. Nothing is
    * returned; the only effects are the writes to queueAppointment and the dialogs.
    */
   override fun invoke(ignored: String, detailAppointment: DetailAppointmentResponse) {
      // Only return code "0000" counts as a found appointment; any other code shows the check-HN
      // dialog instead.
      if (detailAppointment.return_code.equals("0000")) {
         // These assignments run before the dialog is created, so the dialog and any later print
         // launch see the filled-in object rather than the empty one the caller passed.
         queueAppointment.q_type_id = detailAppointment.queue_type_id
         queueAppointment.station_id = detailAppointment.station_id
         queueAppointment.station_name = detailAppointment.station_name
         queueAppointment.hn_code = detailAppointment.ref_number
         queueAppointment.ap_slot = detailAppointment.appointment_timeslot
         queueAppointment.cus_name = detailAppointment.customer_fullname
         queueAppointment.citizen_id = detailAppointment.citizen_no
         // time and date take the response's submit time and date; the appointment slot goes
         // separately into ap_slot.
         queueAppointment.time = detailAppointment.submit_time
         queueAppointment.date = detailAppointment.submit_date
         queueAppointment.appointmentcounter_uid = detailAppointment.appointmentcounter_uid
         // The QR code comes from shared preferences, not from the response, so it reflects
         // whatever was stored last.
         queueAppointment.QR_code = SharePrefUtils.prefQrCode

         // The dialog is given the response's reference number, while the print step below uses
         // the activity's typed reference number.
         AppointmentAlertDialog(activity, detailAppointment.ref_number, queueAppointment, "ALERT_CONFIRM_APPOINTMENT") { it ->
            when (it) {
               "PRINT_Q" -> {
                  // Printing opens only when the dialog reports "PRINT_Q"; any other result is
                  // ignored.
                  PrintQAppointmentActivity.open(
                     activity as AppCompatActivity,
                     PrintQArgument(
                        9,
                        M_DepartmentList(), M_QueueList2(), queueAppointment),
                     queueAppointment.q_type_id, activity.valueRefNo.replace("\n", ""))
               }
            }
         }.show()
      } else {
         // On failure the dialog shows the raw text from the input field, without the newline
         // stripping used for printing.
         AppointmentAlertDialog(activity, activity.findViewById<EditText>(R.id.tvInputRefNo).text.toString(), queueAppointment, "CHECK_HN_APPOINTMENT") {}.show()
      }
   }
}
