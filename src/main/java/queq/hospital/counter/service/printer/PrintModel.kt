/*
 * Defines the closed set of print jobs the printer code can receive, each subclass carrying the
 * prepared values for one kind of printout. Because the class is sealed, a when over PrintModel
 * can cover every case without an else branch. Most jobs mix response models with ready-made
 * strings and Bitmap images, while CheckInfoPrinter carries no data at all. Consumers pick the
 * layout by matching the subclass and read its fields directly.
 */
package queq.hospital.counter.service.printer

import android.graphics.Bitmap
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.PrintReportPaymentResponse
import queq.hospital.counter.responsemodel.SubmitResponse

sealed class PrintModel {
    /**
     * Built from a SubmitResponse. Here name is nullable, whereas PrintAutoFromSelf requires it.
     */
    class PrintNewQueueReceipt(val dataQ: SubmitResponse,
                               val logoHospital: String,
                               val txtHeadingHN: String,
                               val barcodeHN: String,
                               val hnNumber: String,
                               val stationName: String,
                               val customerType: String,
                               val roomName: String,
                               val printQBefore: String,
                               val name: String?,
                               val time: String,
                               val date: String,
                               val logoQQ: Bitmap,
                               val logoADS: String

    ) : PrintModel()

    /**
     * The only job carrying both an appointment date and time and a QR code Bitmap.
     */
    class PrintAppointment(val logoHospital: String,
                           val dateAppointment: String,
                           val timeAppointment: String,
                           val txtHeadingHN: String,
                           val barcodeHN: String,
                           val refNo: String,
                           val station: String,
                           val currentDate: String,
                           val bitmapQRCode: Bitmap,
                           val logoQQ: Bitmap) : PrintModel()

    /**
     * A single shared instance, since this request needs no parameters.
     */
    object CheckInfoPrinter : PrintModel()

    /**
     * Takes its queue data from an MQueueSocket rather than a SubmitResponse.
     */
    class PrintQueuePayment(val dataQSocket: MQueueSocket,
                            val txtHn: String,
                            val hnNumber: String,
                            val txtDatePay: String,
                            val bitmapQR: Bitmap) : PrintModel()

    class PrintReportPayment(val dataReportPayment: PrintReportPaymentResponse,
                             val date: String,
                             val logoQQ: Bitmap) : PrintModel()

    /**
     * Like PrintNewQueueReceipt, but based on an MQueueSocket and adding phone and vnNumber.
     */
    class PrintAutoFromSelf(
            val logoHospital: String,
            val txtHeadingHN: String,
            val barcodeHN: String,
            val hnNumber: String,
            val stationName: String,
            val printQBefore: String,
            val dataQSocket: MQueueSocket,
            val roomName: String,
            val name: String,
            val phone: String,
            val vnNumber: String,
            val date: String,
            val logoAds: String,
            val logoQQ: Bitmap
    ) : PrintModel()
}
