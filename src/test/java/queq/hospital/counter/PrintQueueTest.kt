/*
 * Drives the print-queue screen under Robolectric against the test server and checks which
 * fragment it shows, which queues the server receives and which tickets go to the printer. In
 * setUp each test logs in through QueueActivity, waits for rooms and stations, sets the printer
 * flag and registers a Tickets subscriber on the default EventBus, so every PrinterWrapper posted
 * during the test ends up in tickets.printed. tearDown unregisters that subscriber. Helpers open
 * the screen, read the fragment in containerPrintQ, lay out its list and click a row by its label,
 * and run the main looper in real time so server replies arrive. SetParameter values are set
 * before open(), because each open reads them to choose its first fragment.
 */
package queq.hospital.counter

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import java.time.Duration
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import queq.hospital.counter.activity.main.print.PrintQRoomsFragment
import queq.hospital.counter.activity.ui.appointment.AddAppointmentActivity
import queq.hospital.counter.activity.ui.main.QueueActivity
import queq.hospital.counter.activity.ui.main.ScanActivity
import queq.hospital.counter.activity.ui.main.create_card_q.PrintPatientTypeQFragment
import queq.hospital.counter.activity.ui.main.create_card_q.PrintQAppointmentActivity
import queq.hospital.counter.activity.ui.main.create_card_q.PrintQArgument
import queq.hospital.counter.activity.ui.main.create_card_q.PrintQDepartmentsFragment
import queq.hospital.counter.activity.ui.main.create_card_q.PrintQueueActivity
import queq.hospital.counter.activity.ui.main.create_card_q.ScanFragment
import queq.hospital.counter.activity.ui.sorting.SortItemActivity
import queq.hospital.counter.dialog.AppointmentAlertDialog
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.packagemodel.M_DepartmentList
import queq.hospital.counter.packagemodel.M_QueueList2
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.service.printer.PrintModel
import queq.hospital.counter.service.printer.PrinterWrapper
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils

/** Jobs 10, 11, 12, 14 (from the print screen), 24 (print language) and 28: the print screen. */
@RunWith(RobolectricTestRunner::class)
class PrintQueueTest {

    /** What reaches the printer service: the tickets posted on the bus. */
    class Tickets {
        /**
         * Holds every PrintModel in the order it arrives. Tests call single() on it, so a second
         * ticket makes them fail.
         */
        val printed = ArrayList<PrintModel>()
        /**
         * Adds all prints of each posted wrapper, so one wrapper carrying two tickets counts as
         * two.
         */
        @Subscribe fun on(w: PrinterWrapper) { printed.addAll(w.prints) }
    }

    /**
     * JUnit 4 makes a new test-class instance for each test, so printed starts empty every time.
     */
    private val tickets = Tickets()

    @Before
    fun setUp() {
        // the queue board after login: its station's rooms, departments and types are loaded
        Robolectric.buildActivity(QueueActivity::class.java, TestEnv.login()).setup()
        // The room and department lists are built from this data. Without it the rows would be
        // missing and pick would fail.
        TestEnv.waitFor(8000) { GlobalSharePref.dataRooms.isNotEmpty() && GlobalSharePref.dataStations.isNotEmpty() }
        GlobalSharePref.connectPrinter = true
        // Registered after the login screen's setup, so nothing posted during login is counted.
        EventBus.getDefault().register(tickets)
    }

    @After
    fun tearDown() {
        // The default bus outlives each test, so a subscriber left registered would keep
        // collecting tickets from later tests.
        EventBus.getDefault().unregister(tickets)
    }

    /**
     * Sets the component on the given intent, so tests can pass an Intent that holds only extras.
     * setup() takes the activity through create, start and resume, so the first fragment is
     * already shown when this returns.
     */
    private fun open(intent: Intent = Intent()): ActivityController<PrintQueueActivity> =
        Robolectric.buildActivity(PrintQueueActivity::class.java,
            intent.setClassName("queq.hospital.counter", PrintQueueActivity::class.java.name)).setup()

    /**
     * Returns whichever fragment is in containerPrintQ at the moment. This changes as rows are
     * picked, and tests check its type to see which step the screen is on.
     */
    private fun shown(a: Activity): Fragment? =
        (a as PrintQueueActivity).supportFragmentManager.findFragmentById(R.id.containerPrintQ)

    /**
     * Throws if no fragment is shown or if it has no view yet.
     */
    private fun rows(a: Activity): RecyclerView = shown(a)!!.requireView().findViewById(R.id.recyclerViewData)

    /**
     * Clicks the first laid-out row whose label equals name exactly. Any other result fails the
     * test.
     */
    private fun pick(a: Activity, name: String) {
        val list = rows(a)
        // Measuring and laying out by hand makes the adapter bind rows as children. The 1000x4000
        // area decides how many rows exist to be searched.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        // Only the attached children are searched, not every adapter position.
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            if (row.findViewById<TextView>(R.id.tvDataItem).text == name) { row.findViewById<View>(R.id.rootItemView).performClick(); return }
        }
        // error() throws IllegalStateException, naming the missing row.
        error("no row $name")
    }

    /**
     * Lets about ms milliseconds of wall time pass. Each step runs 100 ms of the paused main
     * looper's scheduled work and then sleeps 20 ms, giving background replies real time to post
     * back. For example, pass(500) makes at most about 25 steps, so the looper's clock moves up to
     * about 2.5 s.
     */
    private fun pass(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * Gives "" when no dialog has been shown. A dismissed dialog is still the latest one, so its
     * text can still be read.
     */
    private fun dialogText(): String = ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) } ?: ""

    /**
     * Walks the views depth first and adds each TextView's text (EditText included) followed by a
     * space, so contains() can match across views. Views of any other kind add nothing.
     */
    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString() + " "
        is android.view.ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }

    /** The appointment print screen as the print screen opens it (state 9); its first room is confirmed. */
    private fun confirmAppointment(intent: Intent): PrintQAppointmentActivity {
        // Built from the intent the print screen started, so it gets the same extras that screen
        // passed.
        val p = Robolectric.buildActivity(PrintQAppointmentActivity::class.java, intent).setup().get()
        pass(500)
        // This screen's list sits in containerTransferQ, not containerPrintQ.
        val fragment = p.supportFragmentManager.findFragmentById(R.id.containerTransferQ)!!
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerViewData)
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        // Picks the first room and then presses print.
        list.getChildAt(0).findViewById<View>(R.id.rootItemView).performClick()
        fragment.requireView().findViewById<View>(R.id.btnPrintQ).performClick()
        // the refusal reads "1007: ..."; the appointment dialog's citizen id may hold 1007 too
        TestEnv.waitFor(5000) { p.isFinishing || dialogText().contains("1007:") }
        return p
    }

    @Test
    fun job10_newQueueForARoomPrintsItsTicket() {
        // A plain open has no argument and starts on the rooms list.
        val a = open().get()
        assertTrue(shown(a) is PrintQRoomsFragment)
        // The HN is typed before a room is picked, so the submission carries it.
        a.findViewById<EditText>(R.id.tvInputRefNo).setText("HN0000777")
        pass(500)
        pick(a, "Exam Room 1")
        shown(a)!!.requireView().findViewById<View>(R.id.btnPrintQ).performClick()
        // The server keeps every queue submitted so far. Filtering by this HN picks this test's
        // visit.
        TestEnv.waitFor(5000) { TestEnv.server.submittedQueues().any { it.hn_code == "HN0000777" } }
        val visit = TestEnv.server.submittedQueues().first { it.hn_code == "HN0000777" }
        assertEquals(1001, visit.legs[0].room_id)
        pass(1500)
        // The printed number must equal the visit number the server assigned, which shows the
        // ticket is built from the server's reply.
        assertEquals(visit.number, (tickets.printed.single() as PrintModel.PrintNewQueueReceipt).dataQ.queue_number)
        // The success alert comes only after the ticket, so the test waits a further 3.5 s of wall
        // time.
        pass(3500)
        assertTrue(dialogText().contains(GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_add_queue))
    }

    @Test
    fun job10_withoutHNTheCounterIsAskedFirstAndCanGoOn() {
        val a = open().get()
        pass(500)
        pick(a, "Exam Room 2")
        // Counted before the click, so the next check shows the click alone sent nothing while the
        // dialog waits.
        val before = TestEnv.server.submittedQueues().size
        shown(a)!!.requireView().findViewById<View>(R.id.btnPrintQ).performClick()
        pass(300)
        assertEquals(before, TestEnv.server.submittedQueues().size)
        // The dialog's next button goes on without an HN, and only then does a queue reach the
        // server.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnNext).performClick()
        TestEnv.waitFor(5000) { TestEnv.server.submittedQueues().size > before }
        assertEquals(1002, TestEnv.server.submittedQueues().last().legs[0].room_id)
    }

    @Test
    fun theFragmentFollowsTheStationsSettings() {
        // Each open() reads the current settings. "department" gives the departments list. "room"
        // with customerSubmitQueue gives the patient-type step first. actionScan gives the scan
        // step even though customerSubmitQueue is still true.
        SetParameter.submitQueue = "department"
        assertTrue(shown(open().get()) is PrintQDepartmentsFragment)
        SetParameter.submitQueue = "room"
        SetParameter.customerSubmitQueue = true
        assertTrue(shown(open().get()) is PrintPatientTypeQFragment)
        SetParameter.actionScan = true
        assertTrue(shown(open().get()) is ScanFragment)
    }

    @Test
    fun job10_customerPicksPatientTypeThenDepartment() {
        SetParameter.submitQueue = "department"
        SetParameter.customerSubmitQueue = true
        val a = open().get()
        pass(500)
        // The first customer level is used as the patient type. Picking it moves the screen on to
        // the departments list.
        val level = GlobalSharePref.customerLevelList.first()
        pick(a, level.itemName)
        pass(300)
        assertTrue(shown(a) is PrintQDepartmentsFragment)
        a.findViewById<EditText>(R.id.tvInputRefNo).setText("HN0000888")
        pass(500)
        // another department than the counter's own
        val dept = GlobalSharePref.dataStations.first { it.status != 0 && it.station_id != GlobalSharePref.stationID }
        pick(a, dept.station_name)
        shown(a)!!.requireView().findViewById<View>(R.id.btnPrintQ).performClick()
        TestEnv.waitFor(5000) { TestEnv.server.submittedQueues().any { it.hn_code == "HN0000888" } }
        val visit = TestEnv.server.submittedQueues().first { it.hn_code == "HN0000888" }
        // The queue's first leg goes to the department that was picked, not to the counter's own
        // station.
        assertEquals(dept.station_id, visit.legs[0].station_id)
        // The chosen patient type travels with the queue.
        assertEquals(level.customerLevelID, visit.customer_level_id)
        // Waits for the print itself rather than a fixed time.
        TestEnv.waitFor(5000) { tickets.printed.isNotEmpty() }
        assertEquals(visit.number, (tickets.printed.single() as PrintModel.PrintNewQueueReceipt).dataQ.queue_number)
    }

    @Test
    fun job12_scannedCodesReachTheScreen() {
        SetParameter.actionScan = true
        // the device's beep: a short sound
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        val a = open().get()
        val scan = shown(a) as ScanFragment
        // Calls the scan fragment's callback directly with a code that ends in a newline. The
        // field shows it without the newline, and the screen moves from scanning to the rooms
        // list.
        scan.callback.barcodeResult(BarcodeResult(Result("HN0000999\n", null, null, BarcodeFormat.CODE_128), null))
        pass(300)
        assertEquals("HN0000999", a.findViewById<EditText>(R.id.tvInputRefNo).text.toString())
        assertTrue(shown(a) is PrintQRoomsFragment)

        // The second path: the scan button starts ScanActivity for a result, and the SCAN_RESULT
        // extra of that result fills the field.
        a.findViewById<View>(R.id.btnScanRefNo).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, started.intent.component?.className)
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "AP0001"))
        assertEquals("AP0001", a.findViewById<EditText>(R.id.tvInputRefNo).text.toString())
    }

    @Test
    fun job11_appointmentRefNoGivesItsQueueTicket() {
        SetParameter.menuAppointment = "show"
        // Uses an appointment booked for today (day_offset 0).
        val appointment = TestEnv.server.store().appointments().first { it.day_offset == 0 }
        // the QR this counter keeps of the appointment it booked
        SharePrefUtils.prefQrCode = appointment.appointmentcounter_uid
        val a = open().get()
        a.findViewById<EditText>(R.id.tvInputRefNo).setText(appointment.appointmentcounter_uid)
        pass(300)
        // This control looks up the typed reference as an appointment.
        shown(a)!!.requireView().findViewById<View>(R.id.layoutPrintQAppointment).performClick()
        TestEnv.waitFor(5000) { ShadowDialog.getLatestDialog() is AppointmentAlertDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnNext).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        // The print screen waits for the appointment screen's answer under this request code.
        assertEquals(1007, started.requestCode)

        // The appointment screen runs as its own activity. Its result is only handed back to the
        // print screen by receiveResult below, and only then does a ticket print.
        val result = shadowOf(confirmAppointment(started.intent))
        assertEquals(Activity.RESULT_OK, result.resultCode)

        shadowOf(a).receiveResult(started.intent, result.resultCode, result.resultIntent)
        val visit = TestEnv.server.submittedQueues().first { it.appointment_uid == appointment.appointmentcounter_uid }
        val ticket = tickets.printed.single() as PrintModel.PrintNewQueueReceipt
        assertEquals(visit.number, ticket.dataQ.queue_number)
        // The ticket's QR carries the appointment uid.
        assertEquals(appointment.appointmentcounter_uid, ticket.dataQ.qr_url)

        // the same appointment again: the server's reply is shown and no result goes back
        val twice = confirmAppointment(started.intent)
        assertTrue(dialogText().contains("1007:"))
        // RESULT_CANCELED is what an activity reports when setResult was never called.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(twice).resultCode)
    }

    @Test
    fun job11_unknownRefNoTakesTheCheckHNPath() {
        SetParameter.menuAppointment = "show"
        val a = open().get()
        a.findViewById<EditText>(R.id.tvInputRefNo).setText("NOSUCHREF")
        pass(300)
        shown(a)!!.requireView().findViewById<View>(R.id.layoutPrintQAppointment).performClick()
        TestEnv.waitFor(5000) { ShadowDialog.getLatestDialog() is AppointmentAlertDialog }
        // The not-found text shows in the same appointment dialog.
        assertTrue(dialogText().contains(GlobalSharePref.languageConfigFile.alert_dialog.txt_data_not_found))
        // back to printing, with the typed text as the HN
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnBack).performClick()
        pass(300)
        // Going back closes the dialog and leaves the rooms list on screen.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing && shown(a) is PrintQRoomsFragment)
    }

    @Test
    fun job14_queueTransferredToADepartmentPrintsItsTicket() {
        SetParameter.submitQueue = "department"
        SetParameter.printTransferDepartment = true
        // Picks a department with station_mode 0 other than the counter's own.
        val dept = GlobalSharePref.dataStations.first { it.station_mode == 0 && it.station_id != GlobalSharePref.stationID }
        // Creates a queue for this counter directly on the test server. Its queue_id is what the
        // screen is asked to transfer.
        val leg = TestEnv.server.store().submit(1, GlobalSharePref.stationID, -1, "HN0000555", "th", "", 1, false, "NEW")
        // Argument state 6, as used by the transfer tests, with a socket item holding the queue
        // id.
        val a = open(Intent().putExtra(PrintQueueActivity.ARGS_PRINT_Q_ARGUMENT, PrintQArgument(6, M_DepartmentList(),
            M_QueueList2(), MQueueSocket().apply { q_id = leg.queue_id }))).get()
        pass(500)
        pick(a, dept.station_name)
        shown(a)!!.requireView().findViewById<View>(R.id.btnPrintQ).performClick()
        // A transfer adds a leg to the same visit rather than creating a new one, so the ticket's
        // number is that visit's number.
        TestEnv.waitFor(5000) { leg.visit.legs.size > 1 }
        assertEquals(dept.station_id, leg.visit.legs.last().station_id)
        pass(2500)
        assertEquals(leg.visit.number, (tickets.printed.single() as PrintModel.PrintNewQueueReceipt).dataQ.queue_number)
        pass(6000)
        // The screen closes itself after the ticket, within the 8.5 s that have passed since the
        // print.
        assertTrue(a.isFinishing)

        // the same queue again: the server refuses, the counter sees why and nothing prints
        val again = open(Intent().putExtra(PrintQueueActivity.ARGS_PRINT_Q_ARGUMENT, PrintQArgument(6, M_DepartmentList(),
            M_QueueList2(), MQueueSocket().apply { q_id = leg.queue_id }))).get()
        pass(500)
        pick(again, dept.station_name)
        shown(again)!!.requireView().findViewById<View>(R.id.btnPrintQ).performClick()
        // The server's refusal, shown with its code 1007.
        TestEnv.waitFor(5000) { dialogText().contains("1007") }
        assertTrue(dialogText().contains("1007"))
        // Still only the first transfer's ticket.
        assertEquals(1, tickets.printed.size)
    }

    @Test
    fun stateButtonDecidesWhatTheListOffers() {
        SetParameter.menuAppointment = "show"
        SetParameter.submitQueue = "department"
        // State 6 with an empty socket item. The list hides the queue type and appointment-print
        // controls and the reference input, and offers appointment management instead.
        val transfer = open(Intent().putExtra(PrintQueueActivity.ARGS_PRINT_Q_ARGUMENT, PrintQArgument(6, M_DepartmentList(),
            M_QueueList2(), MQueueSocket()))).get()
        val t = shown(transfer)!!.requireView()
        assertEquals(View.GONE, t.findViewById<View>(R.id.layoutQType).visibility)
        assertEquals(View.VISIBLE, t.findViewById<View>(R.id.layoutManageQAppointment).visibility)
        assertEquals(View.GONE, t.findViewById<View>(R.id.layoutPrintQAppointment).visibility)
        assertEquals(View.GONE, transfer.findViewById<View>(R.id.layoutInputRefNo).visibility)
        t.findViewById<View>(R.id.layoutManageQAppointment).performClick()
        var booking: Int? = null
        TestEnv.waitFor(5000) {
            // Takes started activities until one targets AddAppointmentActivity.
            // nextStartedActivityForResult returns null once none are left, which ends the
            // sequence, so the check repeats until the wait ends.
            booking = generateSequence { shadowOf(transfer).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == AddAppointmentActivity::class.java.name }?.requestCode
            booking != null
        }
        // The request code the booking screen is started with.
        assertEquals(1018, booking)

        // Opened without an argument, the list offers the queue type and appointment printing and
        // hides appointment management.
        val print = shown(open().get())!!.requireView()
        assertEquals(View.VISIBLE, print.findViewById<View>(R.id.layoutQType).visibility)
        assertEquals(View.GONE, print.findViewById<View>(R.id.layoutManageQAppointment).visibility)
        assertEquals(View.VISIBLE, print.findViewById<View>(R.id.layoutPrintQAppointment).visibility)
    }

    @Test
    fun job24_languageLabelSwitchesThePrintLanguage() {
        val a = open().get()
        // The language label opens a bottom sheet tagged BottomSheetLogin.
        a.findViewById<View>(R.id.txtLanguage).performClick()
        TestEnv.waitFor(5000) { a.supportFragmentManager.findFragmentByTag("BottomSheetLogin") != null }
        val sheet = a.supportFragmentManager.findFragmentByTag("BottomSheetLogin") as androidx.fragment.app.DialogFragment
        val list = sheet.dialog!!.findViewById<RecyclerView>(R.id.recyclerLanguage)
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { texts(it).contains("English") }.findViewById<View>(R.id.layoutItem).performClick()
        pass(300)
        // The choice sets the print language code, and the label shows the chosen name.
        assertEquals("en", GlobalSharePref.printLangCode)
        assertEquals("English", a.findViewById<TextView>(R.id.txtLanguage).text.toString())

        // the next ticket reads the texts of the English file the server serves
        a.findViewById<EditText>(R.id.tvInputRefNo).setText("HN0000778")
        // Rooms are already loaded from the first open, so the row can be picked without waiting.
        pick(a, "Exam Room 1")
        shown(a)!!.requireView().findViewById<View>(R.id.btnPrintQ).performClick()
        TestEnv.waitFor(5000) { tickets.printed.isNotEmpty() }
        val ticket = tickets.printed.single() as PrintModel.PrintNewQueueReceipt
        // Both ticket texts come from the English language file.
        assertEquals("HN", ticket.txtHeadingHN)
        assertEquals("Print queue before", ticket.printQBefore)
    }

    @Test
    fun job28_dragOrderIsSavedAndUsedByTheList() {
        val a = open().get()
        pass(500)
        shown(a)!!.requireView().findViewById<View>(R.id.btnArrangeItem).performClick()
        val started = shadowOf(a).nextStartedActivity
        // The arrange button starts the sorting screen with a plain intent, not for a result.
        assertEquals(SortItemActivity::class.java.name, started.component?.className)
        // the screen turns (or comes back after the system let it go) before the sorting
        val sort = Robolectric.buildActivity(SortItemActivity::class.java, started).setup().recreate().get()
        pass(500)
        val sortList = sort.findViewById<RecyclerView>(R.id.mRecyclerDragItem)
        // Lays out a list and reads each row's label in order.
        val names = { l: RecyclerView ->
            l.measure(0, 0); l.layout(0, 0, 1000, 4000)
            (0 until l.childCount).map { l.getChildAt(it).findViewById<TextView>(R.id.tvDataItem).text.toString() }
        }
        val order = names(sortList)
        // what the item touch helper reports when the third row is dragged one place up
        (sortList.adapter as queq.hospital.counter.helper.DragItemTouchHelperCallback.ItemTouchListener).onItemMove(2, 1)
        sort.findViewById<View>(R.id.btnConfirm).performClick()
        // Confirming saves the order and closes the sorting screen.
        TestEnv.waitFor(3000) { sort.isFinishing }
        pass(1000)

        val again = open().get()
        pass(1000)
        // The filter keeps only the names that were in the sorting list, so any other rows on the
        // print list don't change the comparison.
        assertEquals(listOf(order[0], order[2], order[1]) + order.drop(3), names(rows(again)).filter { order.contains(it) })
    }
}

