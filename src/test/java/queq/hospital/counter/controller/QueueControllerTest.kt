/*
 * Unit tests of how QueueController folds websocket INIT and EVENT frames into its lists, built
 * from JSON with Gson. Before every test, the board is set to station 101 with rooms 1001 and 1002
 * and one queue, A001, waiting with no room. Each test then feeds events through queueEvent and
 * reads queueNoRoom, queueRoom or queueTypeA; the search test also reads the latest toast.
 */
package queq.hospital.counter.controller

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import queq.hospital.counter.adapter.QueueItemAdapter
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.M_Queue_Open_Socket
import queq.hospital.counter.responsemodel.M_Room_Socket
import queq.hospital.counter.utils.GlobalSharePref

/** The rules QueueController applies to the websocket's INIT and EVENT frames, and the search. */
@RunWith(RobolectricTestRunner::class)
class QueueControllerTest {

    private val gson = Gson()
    private lateinit var controller: QueueController

    private fun queue(json: String) = gson.fromJson(json, MQueueSocket::class.java)
    /**
     * Every room starts open, with status 1.
     */
    private fun room(id: Int) = gson.fromJson("""{"r_id":$id,"r_name":"Room $id","status":1}""", M_Room_Socket::class.java)
    private fun room1001() = controller.queueRoom!!.first { it.r_id == 1001 }

    @Before
    fun initBoard() {
        // The station id decides which NEW events the controller accepts.
        GlobalSharePref.stationID = 101
        controller = QueueController(QueueItemAdapter(RuntimeEnvironment.getApplication()), null)
        // r_id 0 puts A001 in the no-room list at the start of each test.
        controller.queueInit(arrayListOf(room(1001), room(1002)), arrayListOf(
                queue("""{"q_id":1,"q_no":"A001","q_type":"A","q_type_id":1,"s_id":101,"r_id":0,"status":"0","time":"08:00:00"}""")))
    }

    @Test
    fun newQueueOfAnotherStationIsIgnored() {
        // s_id 102 is not this station, so the event leaves the list unchanged.
        controller.queueEvent(queue("""{"event_type":"NEW","q_id":2,"q_no":"L001","q_type_id":1,"s_id":102,"r_id":0}"""), null)
        assertEquals(listOf("A001"), controller.queueNoRoom!!.map { it.q_no })
        controller.queueEvent(queue("""{"event_type":"NEW","q_id":3,"q_no":"A002","q_type_id":1,"s_id":101,"r_id":0,"time":"08:05:00"}"""), null)
        assertEquals(listOf("A001", "A002"), controller.queueNoRoom!!.map { it.q_no })
    }

    @Test
    fun mviMovesTheQueueIntoItsRoomAndFinCountsItDone() {
        // The move empties the no-room list and puts A001 in room 1001's counts: 1 waiting, 0
        // done.
        controller.queueEvent(queue("""{"event_type":"MVI","q_id":1,"q_no":"A001","q_type":"A","q_type_id":1,"s_id":101,"r_id":1001,"status":"0"}"""), null)
        assertTrue(controller.queueNoRoom!!.isEmpty())
        assertEquals(1 to 0, room1001().num_queues_wait to room1001().num_queues_done)

        // FIN moves the count from waiting to done: 1 to 0 becomes 0 to 1.
        controller.queueEvent(queue("""{"event_type":"FIN","q_id":1,"q_no":"A001","q_type":"A","q_type_id":1,"s_id":101,"r_id":1001,"status":"90"}"""), null)
        assertEquals(0 to 1, room1001().num_queues_wait to room1001().num_queues_done)
    }

    @Test
    fun finRemovesACalledQueueFromItsTypeList() {
        // Events are applied in order: moved to the room, called, then finished, after which the
        // type A list is empty.
        for (event in listOf("MVI" to "0", "CAL" to "1", "FIN" to "90"))
            controller.queueEvent(queue("""{"event_type":"${event.first}","q_id":1,"q_no":"A001","q_type":"A","q_type_id":1,"s_id":101,"r_id":1001,"status":"${event.second}"}"""), null)
        assertTrue(controller.queueTypeA!!.isEmpty())
    }

    @Test
    fun romSetsTheStatusOfItsRoomOnly() {
        // ROM frames arrive as the second argument, with no queue; only room 1001 changes to
        // status 0, and room 1002 keeps 1.
        controller.queueEvent(null, gson.fromJson("""{"event_type":"ROM","r_id":1001,"status":0}""", M_Queue_Open_Socket::class.java))
        assertEquals(listOf(0, 1), controller.queueRoom!!.map { it.status })
    }

    @Test
    fun searchKeepsTheMatchingQueuesAndTellsWhenNoneMatches() {
        controller.queueEvent(queue("""{"event_type":"NEW","q_id":3,"q_no":"A002","q_type_id":1,"s_id":101,"r_id":0,"time":"08:05:00"}"""), null)
        // The lowercase "a002" still finds A002, so the search ignores case.
        controller.queueSearch(RuntimeEnvironment.getApplication(), "a002")
        assertEquals(listOf("A002"), controller.queueNoRoom!!.map { it.q_no })
        // With no match, the list is emptied and the txt_not_found toast is shown.
        controller.queueSearch(RuntimeEnvironment.getApplication(), "B9")
        assertTrue(controller.queueNoRoom!!.isEmpty())
        assertEquals(GlobalSharePref.languageConfigFile.alert_dialog.txt_not_found, ShadowToast.getTextOfLatestToast())
    }
}
