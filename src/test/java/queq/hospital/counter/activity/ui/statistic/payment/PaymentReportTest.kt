/*
 * Robolectric tests of the day's payment report in StatisticPaymentActivity. open pairs a Bixolon
 * printer, logs in at the given station, starts PrinterService and waits until GlobalSharePref
 * reports the printer connected before opening the screen. Printed output is read from
 * BxlPrinter.PRINTED, which is cleared before each check so that only the current print action is
 * counted. The tests cover a station with payments (refund, reprint, report), a station with none,
 * and a session the server has forgotten.
 */
package queq.hospital.counter.activity.ui.statistic.payment

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bixolon.bxl.BxlPrinter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import queq.hospital.counter.R
import queq.hospital.counter.TestEnv
import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.service.printer.PrinterDevice
import queq.hospital.counter.service.printer.PrinterService
import queq.hospital.counter.utils.GlobalSharePref

/** Job 22: the payment report of a day: its rows, a row's refund and receipt reprint, the day's report. */
@RunWith(RobolectricTestRunner::class)
class PaymentReportTest {
    private var service: ServiceController<PrinterService>? = null

    @After
    fun stopService() {
        service?.destroy()
    }

    /** Logs in at the station with the printer the login connects, and opens today's payments. */
    private fun open(station: String): StatisticPaymentActivity {
        // The printer is paired before login because the login connects it, as the doc comment on
        // open states.
        PrinterDevice.pair()
        TestEnv.login(station = station)
        service = PrinterDevice.createStartedService()
        TestEnv.waitFor { GlobalSharePref.connectPrinter }
        // Clearing here drops anything printed while connecting.
        BxlPrinter.PRINTED.clear()
        val intent = Intent(RuntimeEnvironment.getApplication(), StatisticPaymentActivity::class.java)
        val activity = Robolectric.buildActivity(StatisticPaymentActivity::class.java, intent).setup().get()
        // The list view is looked up until it exists, for up to 15 seconds.
        TestEnv.waitFor(15000) { activity.findViewById<RecyclerView>(R.id.recyclerPayment) != null }
        return activity
    }

    /** Lays the list out on a 1080x4000 screen and returns its rows. */
    private fun rows(activity: StatisticPaymentActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerPayment)
        // EXACTLY specs give the rows a real 1080-pixel width, so their views are laid out and
        // their visibility is set.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * The list is copied under its own lock, so the checks read a snapshot instead of the list the
     * printer appends to.
     */
    private fun printed(): List<String> = synchronized(BxlPrinter.PRINTED) { BxlPrinter.PRINTED.toList() }

    @Test
    fun aDayWithPaymentsListsThemRefundsReprintsAndPrintsItsReport() {
        // OPD1 took three payments today: A001 and B002 paid (status 2), A004 refunded
        val activity = open("OPD1")
        val label = GlobalSharePref.languageConfigFile.statistic_page.txt_payment_ref_no
        TestEnv.waitFor { rows(activity).size == 3 }
        assertEquals(listOf("$label HN0000123", "$label HN0000456", "$label HN0000789"),
                rows(activity).map { it.findViewById<TextView>(R.id.tvRefNo).text.toString() })
        // The third row is already refunded, so its refund button is gone.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), rows(activity).map { it.findViewById<View>(R.id.btnRefund).visibility })

        rows(activity)[0].findViewById<View>(R.id.btnRefund).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestEnv.waitFor { rows(activity)[0].findViewById<View>(R.id.btnRefund).visibility == View.GONE }
        assertEquals(View.GONE, rows(activity)[0].findViewById<View>(R.id.btnRefund).visibility)

        rows(activity)[1].findViewById<View>(R.id.btnPrintPayment).performClick()
        // The reprint must print both the queue number and the patient name.
        TestEnv.waitFor { printed().containsAll(listOf("B002", "Mali Suk")) }
        assertTrue(printed().containsAll(listOf("B002", "Mali Suk")))

        // Clearing before the report keeps the reprinted receipt from matching the report check.
        BxlPrinter.PRINTED.clear()
        activity.findViewById<TextView>(R.id.btnReportPayment).performClick()
        TestEnv.waitFor { printed().contains("Report") }
        assertTrue(printed().contains("Report"))
    }

    @Test
    fun anEmptyDayShowsZeroAndHasNoReportToPrint() {
        val activity = open("LAB1")
        // LAB1 has no payments today, so the list is empty and the totals start at zero.
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.recyclerPayment).adapter!!.itemCount)
        assertTrue(activity.findViewById<TextView>(R.id.tvAmountTotalQ).text.startsWith("0 "))
        assertTrue(activity.findViewById<TextView>(R.id.tvAmountSumOnline).text.startsWith("0.00"))

        activity.findViewById<TextView>(R.id.btnReportPayment).performClick()
        // With nothing to report, a StateDialog is shown instead of anything being printed.
        TestEnv.waitFor { ShadowDialog.getLatestDialog() is StateDialog }
        assertTrue(ShadowDialog.getLatestDialog() is StateDialog)
    }

    @Test
    fun aSearchAfterTheSessionEndedOpensTheLoginDialog() {
        val activity = open("OPD1")
        // the server forgets every session, as after its restart
        TestEnv.server.reset()
        // Sending the search action from the keyboard runs the search request with the forgotten
        // token.
        activity.findViewById<EditText>(R.id.etSearchPayment).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val message = { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() } }
        TestEnv.waitFor { message() == "The auth token is invalid" }
        assertEquals("The auth token is invalid", message())
    }
}
