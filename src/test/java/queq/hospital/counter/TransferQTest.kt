/*
 * Drives TransferQActivity the two ways the app opens it: from a board row's select-room with
 * request code 1016, and from a manage list with 1011. The tests then check the stub server's
 * store, the result the screen returns and the tickets sent to the printer. Each test logs in and
 * opens the board first, because the room list it loads into GlobalSharePref.dataRooms becomes
 * part of every RoomArgument. The test object subscribes on the default EventBus between setUp and
 * tearDown, collecting tickets as they are posted.
 */
package queq.hospital.counter

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import queq.hospital.counter.activity.department.DepartmentArgument
import queq.hospital.counter.activity.room.RoomArgument
import queq.hospital.counter.activity.ui.checkqueue.examination.QueService
import queq.hospital.counter.activity.ui.main.LoadDataPresenter
import queq.hospital.counter.activity.ui.main.QueueActivity
import queq.hospital.counter.activity.ui.transfer.TransferQActivity
import queq.hospital.counter.adapter.QueueItemAdapter
import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.packagemodel.M_QueueList2
import queq.hospital.counter.packagemodel.M_Station_List2
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.service.printer.PrintModel
import queq.hospital.counter.service.printer.PrinterWrapper
import queq.hospital.counter.utils.GlobalSharePref
import stubs.server.Store
import java.time.Duration

/**
 * Jobs 13 and 14: a queue sent to a room from the board (1016, "STATUS_SELECT_ROOM"), and a queue
 * managed from the check-queue list or the board (1011, "checkQ") and transferred to another department.
 */
@RunWith(RobolectricTestRunner::class)
class TransferQTest {

    /**
     * Filled by onTicket only while this instance is registered; each test instance starts with it
     * empty.
     */
    private val tickets = mutableListOf<PrinterWrapper>()

    /** Stands where the printer service listens: every ticket the app hands to the printer. */
    @Subscribe
    fun onTicket(wrapper: PrinterWrapper) {
        tickets.add(wrapper)
    }

    /**
     * Registering per test and unregistering afterwards keeps a finished instance from collecting
     * the next test's tickets, since EventBus.getDefault() is one bus for the whole run.
     */
    @Before
    fun setUp() = EventBus.getDefault().register(this)

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    private lateinit var board: QueueActivity

    /** Logs in at OPD1, opens the board and lets it load the station's rooms. */
    private fun openBoard() {
        // The board comes from the Intent the scripted login returned, so it starts with a stored
        // session.
        board = Robolectric.buildActivity(QueueActivity::class.java, TestEnv.login()).setup().get()
        // The presenter is built here with the session's token and the board's service, so the
        // room list is loaded explicitly. The wait below ends once rooms are stored, or after the
        // default five seconds.
        LoadDataPresenter(board, QueService(GlobalSharePref.userToken, board.networkConnect!!.service()))
            .loadRoomList("") { }
        TestEnv.waitFor { GlobalSharePref.dataRooms.isNotEmpty() }
    }

    /**
     * Puts a new queue into the store at station 101 unless told otherwise, in language th, and
     * returns its leg so tests read room, status and legs straight from the store.
     */
    private fun newQueue(stationId: Int = 101): Store.Leg =
        TestEnv.server.store().submit(1, stationId, 0, "", "th", "", 1, false, "NEW")

    /** The board's "select room" on a queue row: RoomArgument as QueueActivity passes it (1016). */
    private fun selectRoomFromBoard(queueId: Int, queueNumber: String): TransferQActivity {
        val socket = MQueueSocket().apply { q_id = queueId; q_no = queueNumber; s_id = 101 }
        // The adapter position 4 passed here is what the screen hands back as
        // ARGUMENT_ADAPTER_POSITION in its result.
        TransferQActivity.open(board, RoomArgument(4, GlobalSharePref.dataRooms, socket, "", 0,
            type = "STATUS_SELECT_ROOM", isPrintQue = true, prefixFile = "", typeButton = "btnSelectRoomMain"))
        // open starts the screen for a result from the board, so the recorded Intent is taken from
        // the board's shadow and built into the activity under test.
        val intent = shadowOf(board).nextStartedActivityForResult
        assertEquals(1016, intent.requestCode)
        return Robolectric.buildActivity(TransferQActivity::class.java, intent.intent).setup().get()
    }

    /** Picks the row showing [name] in the fragment's list and confirms with btnPrintQ. */
    private fun choose(screen: Activity, name: String) {
        TestEnv.waitFor { rowOf(screen, name) != null }
        (rowOf(screen, name) ?: error("no row $name")).performClick()
        // The short wait lets the row click settle before btnPrintQ is clicked.
        TestEnv.waitFor(200)
        screen.findViewById<View>(R.id.btnPrintQ).performClick()
    }

    private fun rowOf(screen: Activity, name: String): View? {
        // Null while the list is not on screen yet, so callers' waits keep polling instead of
        // failing.
        val list = screen.findViewById<RecyclerView>(R.id.recyclerViewData) ?: return null
        // Measuring and a 1000 by 4000 layout make the list create its child rows before they are
        // searched; a row below that height is not found.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tvDataItem)?.text == name }
            ?.findViewById(R.id.rootItemView)
    }

    /** Messages of the alerts on screen. */
    private fun alerts(): List<String> = ShadowDialog.getShownDialogs()
        .filter { it is android.app.AlertDialog && it.isShowing }
        .map { shadowOf(it as android.app.AlertDialog).message?.toString() ?: "" }

    @Test
    fun job13_selectRoomOnTheBoardAssignsTheRoomPrintsTheTicketAndReturnsTheRoom() {
        openBoard()
        SetParameter.printTransferRoom = true
        GlobalSharePref.connectPrinter = true
        val leg = newQueue()
        val screen = selectRoomFromBoard(leg.queue_id, leg.visit.number)

        choose(screen, "Exam Room 2")
        // Waiting for the StateDialog gives the assignment time to reach the store and the printer
        // before they are checked.
        TestEnv.waitFor { ShadowDialog.getLatestDialog() is StateDialog }
        // Exam Room 2 is room 1002 in the seeded station.
        assertEquals(1002, leg.room_id)
        // single() fails if more than one ticket or print arrived, so a duplicate print breaks the
        // test.
        val ticket = tickets.single().prints.single() as PrintModel.PrintNewQueueReceipt
        assertEquals(leg.visit.number, ticket.dataQ.queue_number)
        assertEquals("Exam Room 2", ticket.dataQ.room_name)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the success dialog closes itself
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent
        // 4 is the adapter position given in selectRoomFromBoard; 1002 and the name are those of
        // the row chosen.
        assertEquals(4, result.getIntExtra(TransferQActivity.ARGUMENT_ADAPTER_POSITION, -1))
        assertEquals(1002, result.getIntExtra(TransferQActivity.ARGUMENT_ROOM_ID, 0))
        assertEquals("Exam Room 2", result.getStringExtra(TransferQActivity.ARGUMENT_ROOM_NAME))
        assertTrue(result.getBooleanExtra(TransferQActivity.ARGUMENT_IS_UPDATE, false))
    }

    @Test
    fun job13_ticketOfAQueueInTheFirstLanguageHasThePrintLanguageLabels() {
        openBoard()
        SetParameter.printTransferRoom = true
        GlobalSharePref.connectPrinter = true
        // the print language's file is not the screen's; the queue's language "th" is the first of th, en
        GlobalSharePref.languageConfigFilePrint = GlobalSharePref.languageConfigFilePrint.apply { card_queue.print_queue_before = "Queues before you:" }
        val leg = newQueue()
        choose(selectRoomFromBoard(leg.queue_id, leg.visit.number), "Exam Room 2")
        TestEnv.waitFor { tickets.isNotEmpty() }
        val ticket = tickets.single().prints.single() as PrintModel.PrintNewQueueReceipt
        assertEquals("Queues before you:", ticket.printQBefore)
    }

    @Test
    fun assignRoomErrorsAreShownAndTheScreenStays() {
        openBoard()
        // 9006: the queue has been called meanwhile
        val called = newQueue()
        // Assigning room 1001 directly in the store puts the queue in the state the server
        // refuses. The later check that room_id is still 1001 shows that the refused change left
        // it alone.
        TestEnv.server.store().assignRoom(called, 1001, "", true, false)
        val screen = selectRoomFromBoard(called.queue_id, called.visit.number)
        choose(screen, "Exam Room 2")
        val calledText = "ขออภัยครับ คิวนี้ถูกเรียกแล้ว ไม่สามารถเปลี่ยนห้องตรวจได้"
        // alerts() counts only framework AlertDialogs still showing, with an empty string for one
        // that has no message.
        TestEnv.waitFor { calledText in alerts() }
        assertTrue(calledText in alerts())
        assertEquals(1001, called.room_id)
        assertFalse(screen.isFinishing)

        // 9008: the server no longer knows the queue; its message is shown
        val gone = selectRoomFromBoard(987654, "A999")
        choose(gone, "Exam Room 1")
        TestEnv.waitFor { "Queue not found" in alerts() }
        assertTrue("Queue not found" in alerts())
        assertFalse(gone.isFinishing)
    }

    /** The check-queue list's "manage" on a queue row: the arguments CheckQueueItemAdapter builds (1011). */
    private fun manageFromCheckQueue(leg: Store.Leg): TransferQActivity {
        // Filled with the number text and one station entry that carries the queue's id, station
        // 101 and its name.
        val queue = M_QueueList2().apply {
            queue_number_text = leg.visit.number
            station_list = arrayListOf(M_Station_List2().apply {
                queue_id = leg.queue_id; station_id = 101; station_name = "Outpatient" })
        }
        val socket = MQueueSocket().apply { q_id = leg.queue_id; q_no = leg.visit.number }
        // The Intent is built by hand with both arguments instead of through
        // TransferQActivity.open, and the screen is built from it directly, with no request code.
        val intent = Intent(board, TransferQActivity::class.java)
            .putExtra(TransferQActivity.ARGS_ROOM_ARGUMENT, RoomArgument(0, GlobalSharePref.dataRooms, socket,
                "", 0, "", SetParameter.receiptChangeRoom, "Outpatient", "checkQ"))
            .putExtra(TransferQActivity.ARGS_DEPARTMENT_ARGUMENT, DepartmentArgument(arrayListOf(), queue, null,
                1, "", 0, 0, 0, "Outpatient"))
        return manage(intent)
    }

    /** The manage screen [intent] opens, on its department transfer. */
    private fun manage(intent: Intent): TransferQActivity {
        val screen = Robolectric.buildActivity(TransferQActivity::class.java, intent).setup().get()
        // the manage list (raw mock_manage_q): row 0 room, row 1 department
        val manage = { screen.findViewById<RecyclerView>(R.id.recyclerViewTransferData) }
        // A second of looper time lets the screen's delayed setup run before the list is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        TestEnv.waitFor { manage()?.adapter?.itemCount == 2 }
        // Clicking the second row switches the screen to its department list, whose rows choose
        // then finds by name.
        manage().apply { measure(0, 0); layout(0, 0, 1000, 1000) }
            .getChildAt(1).findViewById<View>(R.id.rootItemManageQView).performClick()
        return screen
    }

    @Test
    fun job14_transferToAnotherDepartmentFromManageShowsSuccessAndCloses() {
        openBoard()
        val leg = newQueue()
        val screen = manageFromCheckQueue(leg)

        choose(screen, "Radiology")
        TestEnv.waitFor { ShadowDialog.getLatestDialog() is StateDialog }
        // The transfer is checked in the store: the original leg's status becomes 10, and the
        // visit gains a new last leg at station 103 with status 0.
        assertEquals(10, leg.status)
        val moved = leg.visit.legs.last()
        assertEquals(103, moved.station_id)
        assertEquals(0, moved.status)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the success dialog closes itself
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun job14_manageOnTheBoardInRoomModeTransfersToAnotherDepartment() {
        openBoard()
        // Drains the board's recorded starts, so the next one read is the start btnManage makes.
        while (shadowOf(board).nextStartedActivityForResult != null) Unit
        val leg = newQueue()
        val list = board.findViewById<RecyclerView>(R.id.recyclerQueue)
        // Null until the queue reaches the adapter. Once it is found, the list is laid out so the
        // row has a view holder to click.
        val row = { (list.adapter as QueueItemAdapter).m_Queues.indexOfFirst { it.q_no == leg.visit.number }
            .takeIf { it >= 0 }?.let { list.measure(0, 0); list.layout(0, 0, 1000, 4000); list.findViewHolderForAdapterPosition(it) } }
        TestEnv.waitFor { row() != null }
        row()!!.itemView.findViewById<View>(R.id.btnManage).performClick()
        TestEnv.waitFor { shadowOf(board).peekNextStartedActivityForResult() != null }
        val opened = shadowOf(board).nextStartedActivityForResult
        // 1011 is the manage request code; the other job14 test opens the same screen by hand.
        assertEquals(1011, opened.requestCode)

        choose(manage(opened.intent), "Radiology")
        TestEnv.waitFor { ShadowDialog.getLatestDialog() is StateDialog }
        assertEquals(10, leg.status)
        assertEquals(103, leg.visit.legs.last().station_id)
    }

    @Test
    fun departmentWithOneRoomTakesTheQueueStraightIntoThatRoom() {
        openBoard()
        val leg = newQueue()
        val screen = manageFromCheckQueue(leg)

        choose(screen, "Laboratory")
        // The wait is on the store rather than on a dialog: the second leg appears once the
        // transfer has gone through.
        TestEnv.waitFor { leg.visit.legs.size == 2 }
        val moved = leg.visit.legs.last()
        assertEquals(102, moved.station_id)
        // A department with a single room puts that room on the new leg at once: Laboratory is
        // station 102, and its only room is 2001.
        assertEquals(2001, moved.room_id)
        assertEquals(10, leg.status)
    }
}

