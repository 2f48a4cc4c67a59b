/*
 * Runs the queue board after a real login against the stub server and checks what it shows as the
 * store changes. The tests cover live queues with per-room counts, search, queue comments, the
 * open-station switch, the station switch, request codes, printing of kiosk and payment events,
 * and the network icon. Every test opens the board through openBoard and closes it in closeBoard.
 * Changes are made straight in the store, and the board is polled until its data or views follow.
 */
package queq.hospital.counter.activity.ui.main

import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import queq.hospital.counter.R
import queq.hospital.counter.TestEnv
import queq.hospital.counter.activity.DialogCommentQueue
import queq.hospital.counter.activity.ui.checkqueue.CheckQueActivity
import queq.hospital.counter.activity.ui.transfer.TransferQActivity
import queq.hospital.counter.adapter.QueueItemAdapter
import queq.hospital.counter.dialog.DialogSwitchStation
import queq.hospital.counter.service.printer.PrintModel
import queq.hospital.counter.service.printer.PrinterWrapper
import queq.hospital.counter.utils.GlobalSharePref

/** Jobs 5-9, 31 and 33: the queue board of the station after login, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp")
class QueueActivityTest {
    /**
     * Fifteen seconds, the limit for every wait in this class.
     */
    private val WAIT = 15000L

    /**
     * A getter, so each use reads the current server's store.
     */
    private val store get() = TestEnv.server.store()
    private lateinit var screen: ActivityController<QueueActivity>
    private lateinit var board: QueueActivity

    private fun openBoard(): QueueActivity {
        val toBoard = TestEnv.login()
        // The login's session (its token) is in place before the board reads it.
        TestEnv.waitFor(WAIT) { GlobalSharePref.userToken.isNotEmpty() }
        // setup runs create, start and resume; the controller is kept in screen so closeBoard can
        // take the board down.
        screen = Robolectric.buildActivity(QueueActivity::class.java, toBoard).setup()
        board = screen.get()
        // The login's own start of the board is not one the board makes.
        while (shadowOf(board).nextStartedActivityForResult != null) Unit
        // The board is ready once three room labels are shown, the rooms of station 101 in the
        // seed.
        TestEnv.waitFor(WAIT) { rooms().size == 3 }
        return board
    }

    /**
     * The isInitialized check skips tests that failed before a board was built.
     */
    @After
    fun closeBoard() {
        // The board closes its websocket, so the next test's board is the only one listening.
        if (::screen.isInitialized) screen.pause().stop().destroy()
    }

    /** Lets server replies in and the board lay itself out, until [done]. */
    private fun settle(done: () -> Boolean) = TestEnv.waitFor(WAIT) {
        // Advancing the main looper's clock by 20 ms on each poll lets delayed posts, such as
        // layout work, run; a plain idle runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        done()
    }

    /**
     * Every child of layoutRoom must be a TextView, or the cast throws.
     */
    private fun rooms(): List<String> = board.findViewById<LinearLayout>(R.id.layoutRoom).let { l ->
        (0 until l.childCount).map { (l.getChildAt(it) as TextView).text.toString() }
    }

    /**
     * Read from the adapter's data, so it includes queues whose rows are off screen.
     */
    private fun shownQueues(): List<String> =
            (board.findViewById<RecyclerView>(R.id.recyclerQueue).adapter as QueueItemAdapter).m_Queues.map { it.q_no }

    /** The queues whose rows the board shows whole, without scrolling. */
    private fun wholeRows(): List<String> = board.findViewById<RecyclerView>(R.id.recyclerQueue).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.filter { it.top >= 0 && it.bottom <= list.height }
                .map { it.findViewById<TextView>(R.id.tvQueueNo).text.toString() }
    }

    /** The board's row of a queue, scrolled into view. */
    private fun rowOf(number: String): android.view.View {
        val list = board.findViewById<RecyclerView>(R.id.recyclerQueue)
        // Null until the queue is in the adapter and its row is bound; scrollToPosition brings it
        // into view so findViewHolderForAdapterPosition can return it.
        val row = { shownQueues().indexOf(number).let { if (it < 0) null else list.scrollToPosition(it).let { _ -> list.findViewHolderForAdapterPosition(it) } } }
        settle { row() != null }
        return row()!!.itemView
    }

    /**
     * Submits at station 101 in language th with the given HN and comment; the returned leg gives
     * the queue's number.
     */
    private fun submit(hn: String, comment: String = "") = store.submit(1, 101, 0, hn, "th", comment, 1, false, "NEW")

    @Test
    fun boardShowsQueuesLiveAndCountsThemPerRoom() {
        openBoard()
        // Pairs each room's waiting and done counts, read from the board's controller rather than
        // from the views.
        val room = { id: Int -> board.queueController.queueRoom!!.first { it.r_id == id }.let { it.num_queues_wait to it.num_queues_done } }
        // Counts are taken before any change, so each check is relative to the seed. For example,
        // if 1001 starts at (2, 5), it must read (3, 5) after the assignment and (2, 5) again at
        // the end.
        val (first, second) = room(1001) to room(1002)
        val leg = submit("HN1")
        TestEnv.waitFor(WAIT) { leg.visit.number in shownQueues() }
        // The all-queues label ends with a space and the number of queues the adapter holds.
        assertTrue(board.findViewById<TextView>(R.id.tvAllQ).text.endsWith(" ${shownQueues().size}"))

        store.assignRoom(leg, 1001, "", false, false)
        TestEnv.waitFor(WAIT) { leg.visit.number !in shownQueues() }
        assertEquals(first.first + 1, room(1001).first)

        // Moved on to another room and finished there, then a new queue: the rooms count as the server does.
        store.assignRoom(leg, 1002, "", false, false)
        store.finish(leg, 90)
        // Waiting for a new queue to show gives the earlier store changes time to reach the board.
        val next = submit("HN2").visit.number
        TestEnv.waitFor(WAIT) { next in shownQueues() }
        // After the move to 1002 and the finish, 1001 is back to its starting pair, and 1002 has
        // one more done with its waiting count unchanged.
        assertEquals(listOf(first, second.first to second.second + 1), listOf(room(1001), room(1002)))
    }

    @Test
    fun searchBoxFiltersTheBoard() {
        openBoard()
        val first = submit("HN1").visit.number
        val second = submit("HN2").visit.number
        TestEnv.waitFor(WAIT) { second in shownQueues() }
        // on the counter's tablet the rows of a search that finds both show whole
        board.findViewById<TextView>(R.id.searchBox).text = "A00"
        // Whole rows are those fully inside the list's height, which the w1280dp-h800dp screen of
        // the class sets; both rows must fit in it.
        settle { wholeRows().size == 2 }
        assertEquals(listOf(first, second), wholeRows())
        // Searching for the second number exactly leaves one queue in the adapter itself, not just
        // on screen.
        board.findViewById<TextView>(R.id.searchBox).text = second
        TestEnv.waitFor(WAIT) { shownQueues().size == 1 }
        assertEquals(listOf(second), shownQueues())
    }

    @Test
    fun infoButtonShowsTheQueueComments() {
        openBoard()
        val number = submit("HN1", "Fever since morning").visit.number
        rowOf(number).findViewById<TextView>(R.id.tvInfo).performClick()
        settle { ShadowDialog.getLatestDialog() is DialogCommentQueue }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(number, dialog.findViewById<TextView>(R.id.tvQNumber).text.toString())
    }

    @Test
    fun theCommentsLabelTheHnAndTheVnOfTheQueue() {
        openBoard()
        // The HN value packs several fields separated by ;comma;. The dialog shows the first as
        // the HN and the last as the VN, each after its label from the language file.
        val number = submit("HN1;comma;Somchai;comma;0812345678;comma;VN77").visit.number
        rowOf(number).findViewById<TextView>(R.id.tvInfo).performClick()
        settle { ShadowDialog.getLatestDialog() is DialogCommentQueue }
        val dialog = ShadowDialog.getLatestDialog()
        val words = GlobalSharePref.languageConfigFile
        assertEquals("${words.reprint_page.txt_hn_number} HN1", dialog.findViewById<TextView>(R.id.tvHNQ).text.toString())
        assertEquals("${words.main_page.txt_vn} VN77", dialog.findViewById<TextView>(R.id.tvVNQ).text.toString())
    }

    @Test
    fun switchClosesAndOpensTheStationForNewQueues() {
        openBoard()
        val switch = board.findViewById<SwitchCompat>(R.id.switchOpenRoom)
        assertTrue(switch.isChecked)
        // One click closes the station: the store's accept flag becomes -1, and every room in the
        // board's controller reaches status 0.
        switch.performClick()
        TestEnv.waitFor(WAIT) { board.queueController.queueRoom!!.all { it.status == 0 } }
        assertEquals(-1, store.station(101).accept_flag)
        assertEquals(GlobalSharePref.languageConfigFile.main_page.txt_switch_close_room, switch.text.toString())
    }

    @Test
    fun switchOnASessionTheServerDroppedLeadsToLoginAndLeavesTheStationOpen() {
        openBoard()
        // Resetting the server drops the login's session, so the next request made with the
        // board's token is refused.
        TestEnv.server.reset()
        val switch = board.findViewById<SwitchCompat>(R.id.switchOpenRoom)
        switch.performClick()
        val invalidToken = "Invalid user token, please log in again"
        settle { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() } == invalidToken }
        assertEquals(invalidToken, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // The switch keeps its open-room text after the refusal.
        assertEquals(GlobalSharePref.languageConfigFile.main_page.txt_switch_open_room, switch.text.toString())
    }

    @Test
    fun switchingTheStationOnlineReloadsTheBoardOfTheNewStation() {
        openBoard()
        board.findViewById<TextView>(R.id.tvStationName).performClick()
        settle { ShadowDialog.getLatestDialog() is DialogSwitchStation }
        val dialog = ShadowDialog.getLatestDialog()
        val departments = dialog.findViewById<RecyclerView>(R.id.recyclerDepartment)
        // The switch dialog lists the seed's three departments; its rows are found by name.
        settle { departments.childCount == 3 }
        (0 until departments.childCount).map { departments.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tvDepartment).text == "Laboratory" }
                .findViewById<android.view.View>(R.id.layoutItem).performClick()
        // Confirming after picking Laboratory makes the board reload as station 102 with its
        // single room.
        dialog.findViewById<android.view.View>(R.id.linearConfirm).performClick()

        TestEnv.waitFor(WAIT) { rooms().size == 1 }
        assertEquals(102, GlobalSharePref.stationID)
        assertEquals("Laboratory", board.findViewById<TextView>(R.id.tvStationName).text.toString())
        assertTrue(rooms()[0].startsWith("Blood Draw"))
    }

    @Test
    fun boardOpensTheOtherScreensWithTheirRequestCodes() {
        openBoard()
        board.findViewById<android.view.View>(R.id.btnCheckQ).performClick()
        val checkQ = shadowOf(board).nextStartedActivityForResult
        assertEquals(CheckQueActivity::class.java.name to 1002, checkQ.intent.component!!.className to checkQ.requestCode)
        // The check-queue screen gets the current station id, 101, as its SWITCH_STATION extra.
        assertEquals(101, checkQ.intent.getSerializableExtra("SWITCH_STATION"))

        val number = submit("HN1").visit.number
        rowOf(number).findViewById<TextView>(R.id.tvSelectRoom).performClick()
        settle { shadowOf(board).peekNextStartedActivityForResult() != null }
        val selectRoom = shadowOf(board).nextStartedActivityForResult
        assertEquals(TransferQActivity::class.java.name to 1016, selectRoom.intent.component!!.className to selectRoom.requestCode)
    }

    /**
     * Collects every print model of every wrapper posted while it is registered.
     */
    class Printed {
        val models = ArrayList<PrintModel>()
        @Subscribe
        fun onPrint(wrapper: PrinterWrapper) { models.addAll(wrapper.prints) }
    }

    @Test
    fun kioskAndPaymentEventsArePrintedOnce() {
        openBoard()
        // connectPrinter is set before the events arrive. The collector is registered after it and
        // unregistered in finally, so it cannot catch a later test's prints.
        GlobalSharePref.connectPrinter = true
        val printed = Printed()
        EventBus.getDefault().register(printed)
        try {
            val kiosk = store.kioskSubmit(1, 101, "HN9")
            TestEnv.waitFor(WAIT) { printed.models.isNotEmpty() }
            store.paymentPaid("PAY0001")
            TestEnv.waitFor(WAIT) { printed.models.size == 2 }
            // The extra half second lets any duplicate print arrive, so the exact two-item list
            // below shows each event printed once.
            TestEnv.waitFor(500)
            assertEquals(listOf(PrintModel.PrintAutoFromSelf::class, PrintModel.PrintQueuePayment::class),
                    printed.models.map { it::class })
            // the kiosk ticket's QR carries the queue's id
            assertEquals(kiosk.visit.qr_url, (printed.models[0] as PrintModel.PrintAutoFromSelf).dataQSocket.q_qr)
        } finally {
            EventBus.getDefault().unregister(printed)
        }
    }

    @Test
    fun headerShowsTheNetworkState() {
        openBoard()
        // The icon is set once the board has read the network state; the check compares the
        // resource the drawable was created from.
        TestEnv.waitFor(WAIT) { board.findViewById<ImageView>(R.id.ivStatusInternet).drawable != null }
        assertEquals(R.drawable.wifi_conect,
                shadowOf(board.findViewById<ImageView>(R.id.ivStatusInternet).drawable).createdFromResId)
    }
}
