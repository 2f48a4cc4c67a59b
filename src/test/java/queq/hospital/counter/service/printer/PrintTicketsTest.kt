/*
 * Checks how each kind of print model is laid out by reading the entries the BxlPrinter stub
 * recorded. Each test gets a paired device and a connected PrinterService, then sets the
 * SetParameter receipt options it needs. It hands models to PrinterDevice.print and compares the
 * returned entries: one string per text line, "[BARCODE symbology data]" per barcode and "[CUT]"
 * per paper cut.
 */
package queq.hospital.counter.service.printer

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import queq.hospital.counter.TestEnv
import queq.hospital.counter.helper.CuteR
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.packagemodel.DetailPayment
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.PrintReportPaymentResponse
import queq.hospital.counter.responsemodel.SubmitResponse
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.startPrinterService

/** How each ticket kind is laid out on the printer, by the receipt settings. */
@RunWith(RobolectricTestRunner::class)
class PrintTicketsTest {
    private lateinit var service: ServiceController<PrinterService>
    /**
     * Passed as each model's bitmap; the stub logs a printed bitmap by its size, so this one would
     * show as "[IMAGE 10x10]".
     */
    private val logo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)

    @Before
    fun connectPrinter() {
        // Pairing comes before the start request so the service can find a printer;
        // PrinterServiceTest shows that without pairing the connected flag stays false.
        PrinterDevice.pair()
        RuntimeEnvironment.getApplication().startPrinterService()
        service = PrinterDevice.createStartedService()
        TestEnv.waitFor { GlobalSharePref.connectPrinter }
    }

    @After
    fun stopService() {
        service.destroy()
    }

    /**
     * A new-queue receipt for A012 with 3 waiting, which the tests look for as "Before you 3";
     * only the HN value and the room name vary between tests.
     */
    private fun newQueue(hnNumber: String = "123456", roomName: String = "Room 1") = PrintModel.PrintNewQueueReceipt(
        SubmitResponse(queue_number = "A012", queue_waiting = 3), "/logo/hospital.png", "HN", "123456",
        hnNumber, "Outpatient", "", roomName, "Before you", null, "10:00", "1 Jan 2021", logo, "/logo/ads.png")

    private fun socketQueue() = MQueueSocket().apply {
        q_no = "K007"; queue_waiting = 4; h_name = "General Hospital"; cus_name = "Somchai"
        transaction_id = "TX-1"; total_am = "150.00"; pm_am = "150.00"
    }

    @Test
    fun newQueueReceiptPrintsEachCopyWithTheAdvertOnlyOnTheFirst() {
        SetParameter.printBarcode = true
        SetParameter.bottomText = "See you soon"
        SetParameter.bottomImg = "https://hospital.example/survey"
        SetParameter.receiptShowRoom = "only_assign"

        // printAmount is not set here, yet the checks below expect two copies; the Thai room name
        // is the one expected to be left out under "only_assign".
        val printed = PrinterDevice.print(newQueue(roomName = "ยังไม่กำหนดห้องตรวจ"))

        // Cuts, queue-number barcodes and waiting lines come twice, once per copy. The bottom text
        // and its barcode of symbology 202 come once, on the first copy only.
        assertEquals(2, printed.count { it == "[CUT]" })
        assertEquals(2, printed.count { it == "[BARCODE 109 A012]" })
        assertEquals(2, printed.count { it == "Before you 3" })
        assertEquals(1, printed.count { it == "See you soon" })
        assertEquals(1, printed.count { it == "[BARCODE 202 https://hospital.example/survey]" })
        assertFalse(printed.any { it.contains("ยังไม่กำหนดห้องตรวจ") })
    }

    @Test
    fun aCommentLineOf45LettersIsPrintedOnTheTicket() {
        SetParameter.printAmount = 1
        SetParameter.receiptCommentLine1 = "Please wait for your number to be called here"
        // The comment is 45 characters with spaces; contains() asks only that it sit whole inside
        // one printed line, so any wrapping that splits it fails the test.
        assertTrue(PrinterDevice.print(newQueue()).any { it.contains("Please wait for your number to be called here") })
    }

    @Test
    fun referenceNumberStyles() {
        SetParameter.printAmount = 1
        SetParameter.printRefNo = "all"
        assertTrue(PrinterDevice.print(newQueue()).containsAll(listOf("[BARCODE 109 123456]", "HN123456")))
        SetParameter.printRefNo = "text"
        val text = PrinterDevice.print(newQueue(), newQueue(hnNumber = "HN 654321"))
        assertTrue(text.containsAll(listOf("HN 123456", "HN 654321")))
        // The prefix matches a barcode of the 123456 reference but not the queue-number barcode of
        // A012, so only the reference is required not to be a barcode.
        assertFalse(text.any { it.startsWith("[BARCODE 109 1") })
        SetParameter.printRefNo = "barcode"
        val barcode = PrinterDevice.print(newQueue())
        assertTrue(barcode.contains("[BARCODE 109 123456]"))
        assertFalse(barcode.any { it.contains("HN") })
        SetParameter.printRefNo = "hide"
        assertFalse(PrinterDevice.print(newQueue()).any { it.contains("123456") })
    }

    @Test
    fun appointmentIsPrintedOnceAndNotWithoutADate() {
        val qr = CuteR.ProductNormal("https://portal.example/QrPortal?id=77", false, Color.BLACK)
        fun appointment(date: String) = PrintModel.PrintAppointment("/logo/hospital.png", date, "09:00 - 10:00",
            "HN", "123456", "123456", "Outpatient", "1 Jan 2021", qr, logo)

        val printed = PrinterDevice.print(appointment("5 Jan 2021"))

        assertEquals(1, printed.count { it == "[CUT]" })
        assertTrue(printed.containsAll(listOf("5 Jan 2021", "09:00 - 10:00", "[IMAGE ${qr.width}x${qr.height}]")))
        assertTrue(PrinterDevice.print(appointment("")).isEmpty())
    }

    @Test
    fun paymentReceiptCopiesComeInTheFirstRoundAndEachRoundCuts() {
        SetParameter.paymentPrintAmount = 2
        GlobalSharePref.languageConfigFile = GlobalSharePref.languageConfigFile.apply {
            card_queue.print_transaction_id = "Transaction"
        }
        val qr = CuteR.ProductNormal("https://portal.example/QRPortal?id=9", false, Color.BLACK)

        val printed = PrinterDevice.print(PrintModel.PrintQueuePayment(socketQueue(), "HN", "123456", "2 Jan 2021", qr))

        assertEquals(2, printed.count { it == "General Hospital" })
        // Label and value fill one 44-character line: "Transaction" is 11 characters and "TX-1" is
        // 4, so 44 - 15 = 29 spaces sit between them.
        assertEquals(2, printed.count { it == "Transaction" + " ".repeat(44 - 15) + "TX-1" })
        assertEquals(2, printed.count { it == "[CUT]" })
        // Both cuts are the last two entries, so both copies are printed before either cut, rather
        // than each copy being followed by its own cut.
        assertEquals(listOf("[CUT]", "[CUT]"), printed.takeLast(2))
    }

    @Test
    fun kioskTicketLeavesOutTheWaitingCountWhenQueuesGoByDepartment() {
        SetParameter.printAmount = 1
        fun kiosk() = PrintModel.PrintAutoFromSelf("/logo/hospital.png", "HN", "123456", "123456", "Outpatient",
            "Before you", socketQueue(), "Room 2", "Somchai", "0812345678", "VN55", "1 Jan 2021", "", logo)

        val byRoom = PrinterDevice.print(kiosk())
        assertTrue(byRoom.containsAll(listOf("K007", "Before you 4", "Room 2", "เบอร์โทร 0812345678", "[CUT]")))
        SetParameter.submitQueue = "department"
        assertFalse(PrinterDevice.print(kiosk()).contains("Before you 4"))
    }

    @Test
    fun paymentReportMarksVoidsAndIsSkippedWithoutDetails() {
        // The last arguments are 0 and -1; the test expects only the -1 entry to be marked
        // "(Void)".
        val details = arrayListOf(
            DetailPayment("2021-01-02 10:30", "INV1", "", 100.0, 0),
            DetailPayment("2021-01-02 11:00", "INV2", "", 50.5, -1))

        val printed = PrinterDevice.print(
            PrintModel.PrintReportPayment(PrintReportPaymentResponse("2021-01-02", 2, 150.5, details), "2 Jan 2021", logo))

        assertEquals(1, printed.count { it == "[CUT]" })
        // Amounts are expected with two decimals at the end of their lines: 50.5 as "50.50" and
        // the total 100.0 + 50.5 = 150.5 as "150.50".
        assertTrue(printed.any { it.startsWith("INV .No:INV2 (Void)") && it.endsWith("50.50") })
        assertTrue(printed.any { it.startsWith("Total Amount") && it.endsWith("150.50") })
        // With no details and an empty date nothing is printed, not even a cut.
        assertTrue(PrinterDevice.print(
            PrintModel.PrintReportPayment(PrintReportPaymentResponse("2021-01-02", 0, 0.0, arrayListOf()), "", logo)).isEmpty())
    }
}
