/*
 * Robolectric tests that drive the check-queue screen against the test server's store. Each test
 * seeds queues or appointments in the store, opens the screen for the logged-in station, and
 * narrows a list by searching for HNs built from a per-test tag. It then lays rows out at a fixed
 * size so it can tap their views, and checks the store objects, the print jobs caught over
 * EventBus and the dialogs shown. The @Before step must run first: it logs in, turns printing on
 * and registers the collector. The @After step unregisters the collector and stops a printer
 * service if the test started one.
 */
package queq.hospital.counter

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import queq.hospital.counter.activity.DialogHistoryQueue
import queq.hospital.counter.activity.ui.checkqueue.CheckQueActivity
import queq.hospital.counter.activity.ui.checkqueue.appointment.QueAppointmentFragment
import queq.hospital.counter.activity.ui.checkqueue.examination.QueFragment
import queq.hospital.counter.activity.ui.transfer.TransferQActivity
import queq.hospital.counter.dialog.DialogCloseQ
import queq.hospital.counter.dialog.DialogReprint
import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.service.printer.PrintModel
import queq.hospital.counter.service.printer.PrinterDevice
import queq.hospital.counter.service.printer.PrinterService
import queq.hospital.counter.service.printer.PrinterWrapper
import queq.hospital.counter.utils.GlobalSharePref
import stubs.server.Store
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

/**
 * Jobs 15-18: the check-queue screen as the board opens it (extra SWITCH_STATION), with the
 * examination queues and the appointment list of station 101 on the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class CheckQueueTest {

    /** What was handed to the printer. */
    class Printed {
        /**
         * Every PrintModel of every PrinterWrapper posted while registered piles into this one
         * list, so checks that use single() only pass when exactly one job with one print arrived.
         */
        val prints = ArrayList<PrintModel>()
        @Subscribe fun on(p: PrinterWrapper) { prints.addAll(p.prints) }
    }

    /**
     * JUnit makes a new test-class instance for each test, so each test starts with an empty
     * collector.
     */
    private val printed = Printed()
    /**
     * A getter, so each use reads the store TestEnv.server holds at that moment rather than one
     * captured when the test object was built.
     */
    private val store get() = TestEnv.server.store()
    /**
     * "T" plus the last seven digits of nanoTime, e.g. "T4821937". HNs are built on it so that a
     * search for the tag matches the records this test created.
     */
    private val tag = "T" + System.nanoTime().toString().takeLast(7)

    @Before
    fun logIn() {
        // Log-in comes before open(), which reads GlobalSharePref.stationID for the SWITCH_STATION
        // extra.
        TestEnv.login()
        GlobalSharePref.connectPrinter = true
        // Registered on every test and unregistered in stopPrinting, so later tests do not see
        // earlier jobs.
        EventBus.getDefault().register(printed)
    }

    /** The printer service the log-in started, when a test runs it. */
    private var printer: ServiceController<PrinterService>? = null

    /**
     * printer stays null unless a test started the service, so destroy() is only called on a
     * service that was created.
     */
    @After
    fun stopPrinting() {
        EventBus.getDefault().unregister(printed)
        printer?.destroy()
    }

    private fun open(): CheckQueActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CheckQueActivity::class.java)
                .putExtra("SWITCH_STATION", GlobalSharePref.stationID)
        // setup() runs the create/start/resume steps and visible() attaches the window, so the
        // pager's fragments can be added.
        val activity = Robolectric.buildActivity(CheckQueActivity::class.java, intent).setup().visible().get()
        // frames go by until the pager has made both pages
        TestEnv.waitFor(3000) {
            // The block is the condition being waited for. Each check also moves the main looper
            // on by 20 ms, so posted and delayed tasks run while the pager builds its pages.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            activity.supportFragmentManager.fragments.size >= 2
        }
        // Extra time for both lists' first loads to reply before the test reads them.
        TestEnv.waitFor(1500)
        return activity
    }

    /**
     * Each fragment is looked up by type. Both pages use R.id.recyclerQueue, so each list must be
     * found from its own fragment's view, not from the activity.
     */
    private fun CheckQueActivity.queues() = supportFragmentManager.fragments.filterIsInstance<QueFragment>().first()
    private fun CheckQueActivity.appointments() = supportFragmentManager.fragments.filterIsInstance<QueAppointmentFragment>().first()
    private fun QueFragment.list() = requireView().findViewById<RecyclerView>(R.id.recyclerQueue)
    private fun QueAppointmentFragment.list() = requireView().findViewById<RecyclerView>(R.id.recyclerQueue)

    /** Types in a search box and lets the 2 s pause pass. */
    private fun search(root: View, box: Int, text: String) {
        // Setting the text starts the screen's delayed search. The first wait covers the 2 s
        // pause, the second the reply and rebind.
        root.findViewById<EditText>(box).setText(text)
        TestEnv.waitFor(2600)
        TestEnv.waitFor(1500)
    }

    /** Lays the list out on a 1080x1920 screen with the row in view. */
    private fun row(list: RecyclerView, position: Int): View {
        // Row views only exist once the list is measured and laid out. Scrolling first puts the
        // wanted position among the bound holders.
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // A null holder means the row was not bound. The error message gives the adapter's count
        // to show how many rows existed.
        return list.findViewHolderForAdapterPosition(position)?.itemView
                ?: error("no row $position of ${list.adapter?.itemCount}")
    }

    /**
     * Joins all TextView texts under a view depth-first, each followed by a space. A row showing
     * "A012" and "Exam Room 2" gives "A012 Exam Room 2 ", which the tests search with contains().
     */
    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString() + " "
        is android.view.ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }

    /**
     * The !! fails the test at once if the store refuses the submission.
     */
    private fun submit(hn: String) = store.submit(1, 101, -1, hn, "th", "", 1, false, "NEW")!!

    private fun day(offset: Int): String {
        val c = Calendar.getInstance()
        c.add(Calendar.DAY_OF_MONTH, offset)
        // Locale.US keeps the digits and format fixed whatever the default locale is. Calendar.add
        // rolls over month and year ends.
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.time)
    }

    /**
     * All appointments go into time slot 4. Tests read status off the returned object after the
     * screen acts, so it is the object the store updates.
     */
    private fun appointment(hn: String, offset: Int) = store.createAppointment(Store.Appointment().apply {
        timeslot_id = 4
        appointment_date = day(offset)
        ref_number_hn = hn
        patient_name = "Patient $hn"
        phone_no = "0800000000"
    })

    private fun latestDialog() = ShadowDialog.getLatestDialog()

    @Test
    fun job15_searchHistoryAndManage() {
        // Two queues share the tag, so the search for the "A" suffix must cut the list down to
        // one.
        val leg = submit("${tag}A")
        submit("${tag}B")
        val screen = open()
        val que = screen.queues()
        assertTrue(que.list().adapter!!.itemCount >= 2)

        search(que.requireView(), R.id.searchExamination, "${tag}A")
        assertEquals(1, que.list().adapter!!.itemCount)
        assertTrue(texts(row(que.list(), 0)).contains(leg.visit.number))

        row(que.list(), 0).findViewById<View>(R.id.layoutHistory).performClick()
        TestEnv.waitFor(3000) { latestDialog() is DialogHistoryQueue }
        assertTrue(latestDialog() is DialogHistoryQueue && latestDialog().isShowing)
        latestDialog().dismiss()

        row(que.list(), 0).findViewById<View>(R.id.btnManageQueue).performClick()
        val manage = shadowOf(screen).nextStartedActivityForResult
        assertEquals(TransferQActivity::class.java.name, manage.intent.component!!.className)
        // the manage screen sends the queue to a room and hands the row back
        store.assignRoom(leg, 1002, "", false, false)
        // The extras mimic what the manage screen returns: the row position to update, an update
        // flag and the room chosen.
        shadowOf(screen).receiveResult(manage.intent, Activity.RESULT_OK, Intent()
                .putExtra("adapter_position", 0).putExtra("is_update", true)
                .putExtra("room_id", 1002).putExtra("room_name", "Exam Room 2"))
        TestEnv.waitFor(2000)
        assertTrue(texts(row(que.list(), 0)).contains("Exam Room 2"))
    }

    @Test
    fun job15_reprintAndCloseAQueue() {
        // A paired printer and a started PrinterService are needed for printComplete to turn true
        // below. The controller is kept so stopPrinting can destroy it.
        PrinterDevice.pair()
        printer = PrinterDevice.createStartedService()
        val leg = submit("${tag}C")
        val que = open().queues()
        search(que.requireView(), R.id.searchExamination, "${tag}C")

        // Opens the reprint dialog of the only row, confirms it and waits until the state dialog
        // shows.
        fun reprint() {
            row(que.list(), 0).findViewById<View>(R.id.btnPrintQ).performClick()
            (latestDialog() as DialogReprint).findViewById<View>(R.id.layoutConfirmQueue).performClick()
            TestEnv.waitFor(3000) { latestDialog() is StateDialog }
        }
        reprint()
        TestEnv.waitFor(3000) { printed.prints.isNotEmpty() }
        val ticket = printed.prints.single() as PrintModel.PrintNewQueueReceipt
        assertEquals(leg.visit.number, ticket.dataQ.queue_number)
        assertTrue(latestDialog() is StateDialog)
        // once the printer has printed it, the next reprint says the ticket printed
        TestEnv.waitFor(3000) { GlobalSharePref.printComplete }
        // The second reprint comes after printComplete is set. Its state dialog must show the
        // print-success text, and it is not compared against the collected prints.
        reprint()
        assertEquals(GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_print_success,
                latestDialog().findViewById<TextView>(R.id.tvMessageAlert1).text.toString())

        row(que.list(), 0).findViewById<View>(R.id.btnCloseQ).performClick()
        val close = latestDialog() as DialogCloseQ
        close.findViewById<View>(R.id.tvCloseQ).performClick()
        TestEnv.waitFor(3000) { leg.status == 90 }
        assertEquals(90, leg.status)
    }

    @Test
    fun job15_closeActsOnTheTappedQueueWhenTheListReloads() {
        // Both queues match the "K" search. Their order is unknown, so the row of the first is
        // found by its visit number.
        val first = submit("${tag}K1")
        val second = submit("${tag}K2")
        val que = open().queues()
        search(que.requireView(), R.id.searchExamination, "${tag}K")
        val row = (0..1).first { texts(row(que.list(), it)).contains(first.visit.number) }
        // a narrower search is typed, and the close tapped before its 2 s pause is over
        que.requireView().findViewById<EditText>(R.id.searchExamination).setText("${tag}K2")
        // The close is tapped while the narrower search is still pending. The 3.5 s wait lets the
        // list reload under the open dialog, and only the queue that was tapped may be closed.
        row(que.list(), row).findViewById<View>(R.id.btnCloseQ).performClick()
        val close = latestDialog() as DialogCloseQ
        TestEnv.waitFor(3500)
        close.findViewById<View>(R.id.tvCloseQ).performClick()
        TestEnv.waitFor(3000) { first.status == 90 }
        assertEquals(90, first.status)
        assertTrue(second.status != 90)
    }

    @Test
    fun examinationStatusFiltersAndPaging() {
        // Three queues share one HN: one waits, one is called to room 1001, and one is finished
        // with status 90, so each status filter should leave exactly one.
        val waiting = submit("${tag}W")
        val called = submit("${tag}W")
        store.assignRoom(called, 1001, "", true, false)
        val closed = submit("${tag}W")
        store.finish(closed, 90)
        val que = open().queues()
        val root = que.requireView()
        search(root, R.id.searchExamination, "${tag}W")
        assertEquals(3, que.list().adapter!!.itemCount)

        fun filter(id: Int): String {
            root.findViewById<View>(id).performClick()
            TestEnv.waitFor(2000)
            assertEquals(1, que.list().adapter!!.itemCount)
            return texts(row(que.list(), 0))
        }
        assertTrue(filter(R.id.rdWait).contains(waiting.visit.number))
        assertTrue(filter(R.id.rdInpro).contains(called.visit.number))
        assertTrue(filter(R.id.rdClose).contains(closed.visit.number))

        // paging: 12 queues come as a page of 10, the next page on scrolling to the end
        root.findViewById<View>(R.id.rdAll).performClick()
        // Submitted at station 102 before the twelve at 101, so once moved here it sorts ahead of
        // them.
        val elsewhere = store.submit(1, 102, -1, "${tag}P", "th", "", 1, false, "NEW")!!
        repeat(12) { submit("${tag}P") }
        search(root, R.id.searchExamination, "${tag}P")
        // 13 queues now match, and the first page holds 10.
        assertEquals(10, que.list().adapter!!.itemCount)
        // an earlier queue of another department is sent here: the next page starts with a
        // queue already listed, and the two new ones after it are still added
        store.assignStations(elsewhere, listOf(101), "")
        // Laying the list out first lets scrollBy reach the end and trigger the next-page load.
        row(que.list(), 0)
        que.list().scrollBy(0, 100000)
        TestEnv.waitFor(3000) { que.list().adapter!!.itemCount == 12 }
        assertEquals(12, que.list().adapter!!.itemCount)
    }

    @Test
    fun job16_appointmentsByDateStatusAndSearch() {
        appointment("${tag}D0", 0)
        appointment("${tag}D1", 1)
        val appointments = open().appointments()
        val root = appointments.requireView()
        search(root, R.id.searchQueAppointment, tag)
        // from today on: a section per date, each a header and one appointment
        assertEquals(4, appointments.list().adapter!!.itemCount)

        root.findViewById<View>(R.id.rdCancel).performClick()
        TestEnv.waitFor(2000)
        assertEquals(0, appointments.list().adapter!!.itemCount)
        root.findViewById<View>(R.id.rdWaitingConfirm).performClick()
        TestEnv.waitFor(2000)
        assertEquals(4, appointments.list().adapter!!.itemCount)

        // the date the date picker hands back
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        // Calendar.MONTH is zero-based, as the date-picker callback expects. The list then holds
        // tomorrow only: a header and D1, with D1 at row 1.
        appointments.onDateSet(null, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH))
        TestEnv.waitFor(2000)
        assertEquals(2, appointments.list().adapter!!.itemCount)
        assertTrue(texts(row(appointments.list(), 1)).contains("${tag}D1"))
    }

    @Test
    fun job17_reprintAnAppointmentTicket() {
        appointment("${tag}R", 1)
        val appointments = open().appointments()
        search(appointments.requireView(), R.id.searchQueAppointment, tag)

        // Row 0 is the date header, so the appointment is row 1.
        row(appointments.list(), 1).findViewById<View>(R.id.btnPrintQ).performClick()
        TestEnv.waitFor(1000)
        val ticket = printed.prints.single() as PrintModel.PrintAppointment
        assertTrue(ticket.refNo.contains("${tag}R"))
        assertTrue(latestDialog() is StateDialog)
    }

    @Test
    fun job18_cancelAnAppointment() {
        val booked = appointment("${tag}X", 1)
        val appointments = open().appointments()
        search(appointments.requireView(), R.id.searchQueAppointment, tag)

        row(appointments.list(), 1).findViewById<View>(R.id.btnCancelQueue).performClick()
        TestEnv.waitFor(500)
        val cancel = appointments.parentFragmentManager.findFragmentByTag("DialogFragmentCancelQueue")!!.requireView()
        // A reason is picked before sending. The store's status 13 is the cancelled state checked
        // below.
        cancel.findViewById<View>(R.id.rdReason1).performClick()
        cancel.findViewById<View>(R.id.btnSendReason).performClick()
        TestEnv.waitFor(3000) { booked.status == 13 && latestDialog() is StateDialog }
        assertEquals(13, booked.status)
        assertTrue(latestDialog() is StateDialog)
        // the list reloads: the cancelled appointment has no actions left
        TestEnv.waitFor(3000) {
            // runCatching turns a row not yet bound during the reload into false, so the wait
            // keeps polling.
            runCatching { row(appointments.list(), 1).findViewById<View>(R.id.btnCancelQueue).visibility == View.GONE }.getOrDefault(false)
        }
        assertEquals(View.GONE, row(appointments.list(), 1).findViewById<View>(R.id.btnCancelQueue).visibility)
    }

    @Test
    fun appointmentPaging() {
        repeat(12) { appointment("${tag}P$it", 1) }
        val appointments = open().appointments()
        search(appointments.requireView(), R.id.searchQueAppointment, tag)
        val list = appointments.list()
        // Twelve appointments on one date: a header plus a first page of 10 gives 11. After
        // paging, a header plus 12 gives 13.
        assertEquals(11, list.adapter!!.itemCount)
        // scrolling on to the end brings the next page
        repeat(3) {
            row(list, 0)
            list.scrollBy(0, 100000)
            TestEnv.waitFor(1500)
        }
        assertEquals(13, list.adapter!!.itemCount)
    }

    @Test
    fun appointmentPagingShowsEachAppointmentOnce() {
        repeat(12) { appointment("${tag}P$it", 1) }
        val appointments = open().appointments()
        search(appointments.requireView(), R.id.searchQueAppointment, tag)
        val list = appointments.list()
        // another counter books an earlier slot of that day meanwhile, so the pages move on by one
        store.createAppointment(Store.Appointment().apply { timeslot_id = 2; appointment_date = day(1); ref_number_hn = "${tag}N" })
        repeat(3) {
            row(list, 0)
            val shown = list.adapter!!.itemCount
            list.scrollBy(0, 100000)
            TestEnv.waitFor(5000) { list.adapter!!.itemCount != shown }
        }
        assertEquals(14, list.adapter!!.itemCount)
    }

    /**
     * Reads the message of the most recent AlertDialog, whatever dialogs came after it.
     */
    private fun alertMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun errorReplies() {
        // a token the server no longer knows: back to the login screen
        val token = GlobalSharePref.userToken
        // The token is restored below, so the later steps of this test run logged in.
        GlobalSharePref.userToken = "expired"
        open()
        assertEquals("The auth token is invalid", alertMessage())

        // a queue closed at another counter meanwhile
        GlobalSharePref.userToken = token
        val leg = submit("${tag}E")
        val que = open().queues()
        search(que.requireView(), R.id.searchExamination, "${tag}E")
        // The queue is finished in the store after the list loaded, so the row still offers close
        // and the server's refusal is what shows.
        store.finish(leg, 90)
        row(que.list(), 0).findViewById<View>(R.id.btnCloseQ).performClick()
        (latestDialog() as DialogCloseQ).findViewById<View>(R.id.tvCloseQ).performClick()
        TestEnv.waitFor(3000)
        assertEquals("1007: Queue is already closed", alertMessage())

        // an appointment cancelled at another counter meanwhile
        val booked = appointment("${tag}F", 1)
        val appointments = open().appointments()
        search(appointments.requireView(), R.id.searchQueAppointment, "${tag}F")
        // The status is changed straight on the store object, with no reason picked, so the cancel
        // request reaches the server and is refused.
        booked.status = 13
        row(appointments.list(), 1).findViewById<View>(R.id.btnCancelQueue).performClick()
        TestEnv.waitFor(500)
        appointments.parentFragmentManager.findFragmentByTag("DialogFragmentCancelQueue")!!.requireView()
                .findViewById<View>(R.id.btnSendReason).performClick()
        TestEnv.waitFor(3000)
        assertEquals("Only a waiting appointment can be cancelled", alertMessage())
        // a refusal is no logged-out session: one alert, no offer to log in again
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>()
                .count { shadowOf(it).message.toString() == "Only a waiting appointment can be cancelled" })
    }

    @Test
    fun aServerOutOfReachIsToldByBothLists() {
        // Port 1 on the local host is set before open(), so both lists' first requests fail. One
        // failure alert per list gives the count of 2.
        GlobalSharePref.zoneLinkProduction = "http://127.0.0.1:1/Hospital20_V2/"
        open()
        TestEnv.waitFor(3000)
        val failed = RuntimeEnvironment.getApplication().getString(R.string.text_dialog_failed)
        assertEquals(2, ShadowDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>()
                .count { shadowOf(it).message.toString() == failed })
    }
}
