/*
 * Prints the appointment ticket when the dialog appears. onShow passes the stored date,
 * appointment time, reference number, station name and QR code to BixolonPrinterApi, using
 * Service.context rather than the dialog.
 */
package queq.hospital.counter.activity.ui.addpointment

import android.content.DialogInterface

import queq.hospital.counter.helper.Service
import queq.hospital.counter.service.BixolonPrinterApi

class AlertDialogStatePrintShowListener(
    private val date: String,
    private val timeAppointment: String,
    private val refNo: String,
    private val stationName: String,
    private val qrCode: String
    ) : DialogInterface.OnShowListener {
        override fun onShow(di: DialogInterface?) {
            // Printing is tied to each show event, so showing the same dialog again prints another
            // ticket.
            BixolonPrinterApi.printQueueAppointment(
                Service.context,
                date,
                timeAppointment,
                refNo,
                stationName,
                qrCode
            )
        }
    }
