/*
 * Handles the result of an appointment reference-number lookup for the print-queue screen. A
 * return_code of "0000" copies the appointment details into the shared queueAppointment object and
 * shows a confirmation dialog whose "PRINT_Q" answer opens PrintQAppointmentActivity; any other
 * code shows a check dialog that continues to either the patient-type fragment or the activity's
 * "isPrint" fragment, depending on SetParameter.customerSubmitQueue.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import queq.hospital.counter.R
import queq.hospital.counter.dialog.AppointmentAlertDialog
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.packagemodel.M_DepartmentList
import queq.hospital.counter.packagemodel.M_QueueList2
import queq.hospital.counter.responsemodel.DetailAppointmentResponse
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.utils.SharePrefUtils

class CheckRefNoPrintQCallback(
    private val activity: PrintQueueActivity,
    private val queueAppointment: MQueueSocket,
) : (String, DetailAppointmentResponse) -> Unit {
    override fun invoke(
        qrCode: String,
        detailAppointment: DetailAppointmentResponse,
    ) {
        if(detailAppointment.return_code == "0000"){
        // Mutates the queueAppointment passed in, so the caller's object carries these values into
        // the dialog and the argument built below.
        queueAppointment.q_type_id = detailAppointment.queue_type_id
        queueAppointment.station_id = detailAppointment.station_id
        queueAppointment.station_name = detailAppointment.station_name
        queueAppointment.hn_code = detailAppointment.ref_number
        queueAppointment.ap_slot = detailAppointment.appointment_timeslot
        queueAppointment.cus_name = detailAppointment.customer_fullname
        queueAppointment.citizen_id = detailAppointment.citizen_no
        queueAppointment.time = detailAppointment.submit_time
        queueAppointment.date = detailAppointment.submit_date
        queueAppointment.appointmentcounter_uid = detailAppointment.appointmentcounter_uid
        queueAppointment.QR_code = SharePrefUtils.prefQrCode

        AppointmentAlertDialog(
            activity,
            detailAppointment.ref_number,
            queueAppointment,
            "ALERT_CONFIRM_APPOINTMENT",
            {
                // Only the "PRINT_Q" result does anything; every other value the dialog reports is
                // ignored.
                when (it) {
                    "PRINT_Q" -> {
                        // The argument pairs empty department and queue lists with the filled
                        // appointment; the reference number is passed with every newline removed,
                        // so "12\n34" becomes "1234".
                        PrintQAppointmentActivity.open(
                            activity as AppCompatActivity,
                            PrintQArgument(
                                9,
                                M_DepartmentList(),
                                M_QueueList2(),
                                queueAppointment
                            ),
                            activity.tabTypeId,
                            activity.valueRefNo.replace("\n", "")
                        )
                    }
                }
            }
        ).show()
        }else{
            // The reference shown here is read straight from the tvInputRefNo field rather than
            // from the response's ref_number.
            AppointmentAlertDialog(
                activity,
                activity.findViewById<EditText>(R.id.tvInputRefNo).text.toString(),
                queueAppointment,
                "CHECK_HN_APPOINTMENT",
                {

                    // The dialog's reported value is not consulted; only this flag picks the next
                    // screen.
                    if (SetParameter.customerSubmitQueue) {
                        // show fragment
                        activity.showFragment(
                            (PrintPatientTypeQFragment.open(activity.dataPrintQ) as Fragment)
                        )
                    } else {
                        activity.setFragment("isPrint")
                    }

                }
            ).show()
        }
    }

}
