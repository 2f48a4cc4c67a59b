/*
 * Runs the printer service the way the app starts it. The first test goes through the splash and
 * login screens, which request the service start, then checks the header's printer icon and a
 * printed ticket. The second starts the service with no paired printer and expects a queued ticket
 * to leave no output. Both read the BxlPrinter stub's PRINTED log.
 */
package queq.hospital.counter.service.printer

import android.graphics.Bitmap
import android.widget.ImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import queq.hospital.counter.R
import queq.hospital.counter.TestEnv
import queq.hospital.counter.activity.LoginActivity
import queq.hospital.counter.activity.SplashScreenActivity
import queq.hospital.counter.responsemodel.SubmitResponse
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.printerQueue
import queq.hospital.counter.utils.startPrinterService
import com.bixolon.bxl.BxlPrinter

/** Job 29: the printer service connects, shows its state in the header and prints tickets. */
@RunWith(RobolectricTestRunner::class)
class PrinterServiceTest {
    /**
     * Nullable so stopService does nothing when a test fails before creating the service.
     */
    private var service: ServiceController<PrinterService>? = null

    @After
    fun stopService() {
        service?.destroy()
    }

    private fun ticket() = PrintModel.PrintNewQueueReceipt(
        SubmitResponse(queue_number = "A012", queue_waiting = 3), "/logo/hospital.png", "HN", "123456",
        "HN 123456", "Outpatient", "", "Room 1", "Before you", null, "10:00", "1 Jan 2021",
        Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), "")

    private fun printerIcon(login: LoginActivity) =
        shadowOf(login.findViewById<ImageView>(R.id.ivStatusPrint).drawable).createdFromResId

    /** The login screen as the launcher's splash screen opens it. */
    private fun startLogin(): LoginActivity {
        TestEnv.prepareDevice()
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // The splash screen may start the next screen from itself or from the application, so both
        // are watched.
        TestEnv.waitFor { shadowOf(splash).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        // Built from that intent so the login screen gets whatever extras the splash passed.
        return Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
    }

    @Test
    fun loginStartsThePrinterThatPrintsEachCopyAndShowsInTheHeader() {
        // Paired before the login screen requests the service, so the service finds the printer
        // when it connects.
        PrinterDevice.pair()
        val login = startLogin()
        // Fails with an error if opening the login screen did not request the printer service
        // start.
        service = PrinterDevice.createStartedService()
        TestEnv.waitFor { GlobalSharePref.connectPrinter }
        assertEquals(R.drawable.printer_connect, printerIcon(login))

        val printed = PrinterDevice.print(ticket())

        // No copy count is set here; two cuts and two queue numbers are expected, one per copy.
        assertEquals(2, printed.count { it == "[CUT]" })
        assertEquals(2, printed.count { it == "A012" })
        assertTrue(printed.contains("Before you 3"))
    }

    @Test
    fun withoutPairedPrinterTicketsAreDropped() {
        RuntimeEnvironment.getApplication().startPrinterService()
        service = PrinterDevice.createStartedService()
        // A failed connection sets no flag to wait on, so the test waits a fixed time.
        TestEnv.waitFor(500)
        assertFalse(GlobalSharePref.connectPrinter)

        BxlPrinter.PRINTED.clear()
        printerQueue(PrinterWrapper(listOf(ticket())), false)
        TestEnv.waitFor(300)
        assertTrue(BxlPrinter.PRINTED.isEmpty())
    }
}
