/*
 * Tracks a counter screen's queues from socket data: queueInit rebuilds every list from an INIT
 * snapshot, and queueEvent then applies one event at a time. New queues go through addQueue, which
 * files a queue in the no-room list when it has no r_id, in the transfer list when its status is
 * "10", or else in the list for its q_type letter. updateQueueNumberRoom adjusts the waiting and
 * done counters of the matching M_Room_Socket, and countNoRoom recounts the no-room list by
 * q_type_id for onQueueAmountChange. The shared GlobalSharePref.queueDictionary lets an event find
 * the queue's earlier state, and queueInit must run before any event because queueEvent
 * dereferences the lists it creates with !!.
 */
package queq.hospital.counter.controller

import android.content.Context
import android.widget.Toast

import queq.hospital.counter.adapter.QueueItemAdapter
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.M_Queue_Open_Socket
import queq.hospital.counter.responsemodel.M_Room_Socket
import queq.hospital.counter.utils.GlobalSharePref

import service.library.util.ValidateUtils

/**
 * Holds the queue lists for one counter screen and keeps the per-room waiting and done counts in
 * step with socket events. GlobalSharePref.queueDictionary maps q_id to a stored copy of every queue
 * known since the last queueInit: the INIT's queues in rooms and the latest event of each q_id.
 */
class QueueController(val adapter: QueueItemAdapter?, private val onQueueChangeListener: OnQueueChangeListener?) {
    /**
     * Rooms from the INIT snapshot; their num_queues_wait, num_queues_done and status are changed
     * in place by updateQueueNumberRoom.
     */
    var queueRoom: ArrayList<M_Room_Socket>? = null
        private set
    /**
     * Queues whose r_id ValidateUtils.isEmpty rejects; isDup checks only this list, and
     * queueSearch may replace it with a filtered list.
     */
    var queueNoRoom: ArrayList<MQueueSocket>? = null
    /**
     * queueSearch assigns this same list to queueNoRoom, so after a search both names refer to one
     * list and later adds change both.
     */
    private var mQueueNoRoomSearch: ArrayList<MQueueSocket>? = null
    /**
     * One list per q_type letter for queues that have a room; entries are also put in the queue
     * dictionary and leave the list only through removeQueue on FIN.
     */
    var queueTypeA: ArrayList<MQueueSocket>? = null
        private set
    var queueTypeB: ArrayList<MQueueSocket>? = null
        private set
    var queueTypeC: ArrayList<MQueueSocket>? = null
        private set
    var queueTypeD: ArrayList<MQueueSocket>? = null
        private set
    var queueTypeS: ArrayList<MQueueSocket>? = null
        private set
    var queueTypeQ: ArrayList<MQueueSocket>? = null
        private set
    /**
     * Per-type counts of queueNoRoom, rebuilt by countNoRoom from q_type_id; onQueueAmountChange
     * passes A, B, C, D and Q but not S.
     */
    private var queueNoRoomA_Amount = 0
    private var queueNoRoomB_Amount = 0
    private var queueNoRoomC_Amount = 0
    private var queueNoRoomD_Amount = 0
    private var queueNoRoomS_Amount = 0
    private var queueNoRoomQ_Amount = 0
    /**
     * Queues with a room whose status is "10"; they skip the type lists and addQueue does not put
     * them in the queue dictionary.
     */
    var queueTransfer: ArrayList<MQueueSocket>? = null
        private set
    private var queueTransferRoomA_Amount = 0
    private var queueTransferRoomB_Amount = 0
    private var queueTransferRoomC_Amount = 0
    private var queueTransferRoomD_Amount = 0
    private var queueTransferRoomS_Amount = 0
    private var queueTransferRoomQ_Amount = 0

    /**
     * Callbacks to the screen: init and event completion, the no-room counts in the order total,
     * A, B, C, D, Q, and the PQC and PRINV auto-print events, which are forwarded without changing
     * any list.
     */
    interface OnQueueChangeListener {
        fun onQueueInitSuccess()
        fun onQueueEventSuccess(m_queue_socket: MQueueSocket?)
        fun onQueueAmountChange(amountNoRoom: Int, amountA: Int, amountB: Int, amountC: Int, amountD: Int, amountQ: Int)
        fun onQueuePrintPQCAuto(mQueuePQC: MQueueSocket)
        fun onQueuePrintPaymentAuto(mQueuePayment: MQueueSocket)
    }

    /**
     * Every list starts empty and a new dictionary is installed, so earlier queues are no longer
     * found by removeQueue or as known_queue; mQueueNoRoomSearch keeps its old value.
     */
    private fun initialize() {
        queueRoom = ArrayList()
        queueNoRoom = ArrayList()
        queueTransfer = ArrayList()
        GlobalSharePref.queueDictionary = HashMap()

        //TYPES
        queueTypeA = ArrayList()
        queueTypeB = ArrayList()
        queueTypeC = ArrayList()
        queueTypeD = ArrayList()
        queueTypeS = ArrayList()
        queueTypeQ = ArrayList()
    }

    /**
     * Filters the no-room list by q_no, ignoring case, so keyword "a01" matches "A012". The result
     * replaces queueNoRoom even when it is empty, so a second search narrows the first one's
     * result and only a new queueInit brings the full list back. The per-type counts are not
     * recomputed here.
     */
    fun queueSearch(context: Context, keyword: String) {
        mQueueNoRoomSearch = ArrayList()
        if (queueNoRoom != null && queueNoRoom!!.isNotEmpty()) {
            val mLists = queueNoRoom!!.filter {
                (it.q_no).lowercase().contains(keyword.lowercase())
            }
            // No match and an empty no-room list both show the configured not-found toast, and
            // queueNoRoom still becomes the empty result.
            if (mLists.isNotEmpty()) {
                this.mQueueNoRoomSearch!!.addAll(mLists)
            } else {
                Toast.makeText(context, GlobalSharePref.languageConfigFile.alert_dialog.txt_not_found, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, GlobalSharePref.languageConfigFile.alert_dialog.txt_not_found, Toast.LENGTH_SHORT).show()
        }

        queueNoRoom = mQueueNoRoomSearch
        // The init callback fires here as well, so listeners get the same signal as after
        // queueInit.
        onQueueChangeListener?.onQueueInitSuccess()
        this.notifyDataSetChanged()

    }


    fun queueInit(m_room_sockets: ArrayList<M_Room_Socket>?, m_queue_sockets: ArrayList<MQueueSocket>?) {
        // Every list and the queue dictionary are replaced, so state from an earlier init or search
        // is dropped before the new data is loaded.
        initialize()
        // Rooms are added in INIT order; addRoom skips any whose r_name ValidateUtils.isEmpty
        // rejects.
        if (m_room_sockets != null && m_room_sockets.size != 0) {
            for (m_room_socket in m_room_sockets) {
                addRoom(m_room_socket)
            }
        }
        if (m_queue_sockets != null && m_queue_sockets.size != 0) {
            for (m_queue_socket in m_queue_sockets) {

                // A patient_type_id other than 0 forces itemViewType 1; with 0 the value from the
                // socket is kept.
                if (m_queue_socket.patient_type_id == 0) {
                    addQueue(m_queue_socket)
                } else {
                    m_queue_socket.itemViewType = 1
                    addQueue(m_queue_socket)
                }
            }
        }
        if (onQueueChangeListener != null) {
            onQueueChangeListener.onQueueInitSuccess()

            if (m_queue_sockets == null || m_queue_sockets.size == 0) {
                // With no queues nothing was added, so queueNoRoom is empty and every argument is
                // 0.
                onQueueChangeListener.onQueueAmountChange(queueNoRoom!!.size, 0, 0, 0, 0, 0)
            } else {
                // These counts are already current because each addQueueNoRoom call ran
                // countNoRoom.
                onQueueChangeListener.onQueueAmountChange(queueNoRoom!!.size,  //No Room
                        queueNoRoomA_Amount, queueNoRoomB_Amount, queueNoRoomC_Amount, queueNoRoomD_Amount, queueNoRoomQ_Amount)
            }
        }
        // adapter must be non-null here, or the !! throws; sorting comes after the counts are sent
        // and changes only the order of queueNoRoom.
        adapter!!.sortTypeQueueSocket(queueNoRoom!!)
        this.notifyDataSetChanged()
    }

    /**
     * new_queue drives list and room-count changes by its event_type, and m_queue_open_socket
     * carries only ROM room-status changes; either may be null. After both, the no-room list is
     * resorted and recounted and the listener gets the new counts, also when new_queue is null.
     */
    fun queueEvent(new_queue: MQueueSocket?, m_queue_open_socket: M_Queue_Open_Socket?) {
        if (new_queue != null) {
            // The queue as known before this event is read first; the event then joins the
            // dictionary beside every other known queue.
            val known_queue = GlobalSharePref.queueDictionary[new_queue.q_id]
            GlobalSharePref.queueDictionary = GlobalSharePref.queueDictionary.apply { put(new_queue.q_id, new_queue) }
            // Stays null for every event except FIN and MVI, so the other events take
            // updateQueueNumberRoom's branch that adds one waiting queue to new_queue's room.
            var old_queue_socket: MQueueSocket? = null
            val typeEvent = new_queue.event_type
            when (typeEvent) {
                "CAL" -> {
                    // Removing a q_id that is not in the no-room list does nothing; the type lists
                    // are not touched by CAL, FAP or MVO.
                    removeQueueNoRoom(new_queue.q_id)
                    updateQueueNumberRoom(old_queue_socket, new_queue, "CAL", null)
                }
                "FAP" -> {
                    removeQueueNoRoom(new_queue.q_id)
                    updateQueueNumberRoom(old_queue_socket, new_queue, "FAP", null)
                }
                "FIN" -> {
                    // The queue's room is the one known before the event; removeQueue looks up the
                    // q_type of the event's own entry.
                    old_queue_socket = known_queue
                    removeQueue(new_queue.q_id)
                    // With a known queue one count moves from waiting to done in its old room; an
                    // unknown q_id leaves old null, so the event's room gains a waiting count
                    // instead.
                    updateQueueNumberRoom(old_queue_socket, new_queue, "FIN", null)
                }
                "MVI" -> {
                    // A known q_id moves one waiting count from its old room to the new room. A
                    // queue leaving the no-room list, or an unknown q_id, is added as a new queue
                    // and counts +1 in its room.
                    old_queue_socket = known_queue
                    // A q_id still in the no-room list is handled as new: its no-room entry is
                    // removed first, so the isDup check below lets it through.
                    if (isDup(new_queue)) {
                        removeQueueNoRoom(new_queue.q_id)
                        old_queue_socket = null
                    }

                    if (old_queue_socket == null) {
                        if (!isDup(new_queue)) {
                            addQueue(new_queue)
                            updateQueueNumberRoom(old_queue_socket, new_queue, "MVI", null)
                        }
                    } else {
                        // Example: old r_id 3 and new r_id 5 with waits 4 and 2 become 3 and 3;
                        // the same r_id on both gives no net change.
                        updateQueueNumberRoom(old_queue_socket, new_queue, "MVI", null)
                        // Fields are copied onto the known copy; the dictionary already holds the
                        // event with the new room.
                        old_queue_socket!!.q_type = new_queue.q_type
                        old_queue_socket!!.event_type = new_queue.event_type
                        old_queue_socket!!.q_id = new_queue.q_id
                        old_queue_socket!!.q_no = new_queue.q_no
                        old_queue_socket!!.r_id = new_queue.r_id
                        old_queue_socket!!.time = new_queue.time
                    }
                }
                "MVO" -> {
                    removeQueueNoRoom(new_queue.q_id)
                    updateQueueNumberRoom(old_queue_socket, new_queue, "MVO", null)
                }
                "NAP" -> if (!isDup(new_queue)) {
                    // A customer_id other than -1 shows the NAP queue with itemViewType 1; with -1
                    // the value from the socket is kept.
                    if (new_queue.customer_id != -1) {
                        new_queue.itemViewType = 1
                    }
                    addQueue(new_queue)
                    updateQueueNumberRoom(old_queue_socket, new_queue, "NAP", null)
                }
                "NEW" -> {
                    // NEW and TRA queues are taken only for this counter's station and only if the
                    // q_id is not already in the no-room list.
                    if (!isDup(new_queue) && new_queue.s_id == GlobalSharePref.stationID) {
                        addQueue(new_queue)
                        updateQueueNumberRoom(old_queue_socket, new_queue, "NEW", null)
                    }
                }
                "PQC" -> {
                    // PQC only forwards the queue to the print callback; the listener must be
                    // non-null for this and for PRINV.
                    onQueueChangeListener!!.onQueuePrintPQCAuto(new_queue)
                }
                "TRA" -> {
                    if (!isDup(new_queue) && new_queue.s_id == GlobalSharePref.stationID) {
                        addQueue(new_queue)
                        updateQueueNumberRoom(old_queue_socket, new_queue, "TRA", null)
                    }
                }
                "APTRA" -> {
                    //*** Handle patient type
                    if (!isDup(new_queue)) {
                        if (new_queue.patient_type_id == 0) {
                            new_queue.itemViewType = 0
                        } else {
                            new_queue.itemViewType = 1
                        }
                        addQueue(new_queue)
                        // Passing "TRA" instead of "APTRA" changes nothing, since
                        // updateQueueNumberRoom tests only for "ROM" and "MVI".
                        updateQueueNumberRoom(old_queue_socket, new_queue, "TRA", null)
                    }
                }
                "PRINV" -> {
                    onQueueChangeListener!!.onQueuePrintPaymentAuto(new_queue)
                }
            }
        }
        if (m_queue_open_socket != null) {
            val typeEvent = m_queue_open_socket.event_type
            // Only ROM is acted on; it copies the open socket's status onto the matching room
            // without touching any queue.
            if (typeEvent == "ROM") {
                updateQueueNumberRoom(null, null, "ROM", m_queue_open_socket)
            }
        }

        //Sort Queue
        adapter!!.sortTypeQueueSocket(queueNoRoom!!)
        this.notifyDataSetChanged()
        // The removals above do not recount, so the counts are rebuilt here before they are sent.
        countNoRoom()
        if (onQueueChangeListener != null) {
            // Called even for a null new_queue and for event types that no branch handles.
            onQueueChangeListener.onQueueEventSuccess(new_queue)
            onQueueChangeListener.onQueueAmountChange(queueNoRoom!!.size,  //No Room
                    queueNoRoomA_Amount, queueNoRoomB_Amount, queueNoRoomC_Amount, queueNoRoomD_Amount, queueNoRoomQ_Amount)
        }
    }

    /**
     * Checks q_id only against queueNoRoom, so a queue already in a type list or the transfer list
     * is not seen as a duplicate; the scan is linear in the no-room list's size.
     */
    private fun isDup(queue: MQueueSocket): Boolean {
        if (queueNoRoom!!.isEmpty()) {
            return false
        }
        for (i in queueNoRoom!!.indices) {
            if (queueNoRoom!![i].q_id == queue.q_id) {
                return true
            }
        }
        return false
    }

    private fun getQueueById(q_id: Int): MQueueSocket? {
        return if (!ValidateUtils.isEmpty(GlobalSharePref.queueDictionary)) GlobalSharePref.queueDictionary[q_id] else null
    }

    private fun addRoom(m_room_sockets: M_Room_Socket) {
        if (!ValidateUtils.isEmpty(m_room_sockets.r_name)) {
            addQueueRoom(m_room_sockets)
        }
    }

    /**
     * An empty r_id sends the queue to queueNoRoom, and status "10" sends it to queueTransfer
     * before q_type is looked at; a q_type outside A, B, C, D, S and Q puts it in no list. Only
     * the type-list path stores the queue in the dictionary.
     */
    private fun addQueue(m_queue_socket: MQueueSocket) {
        if (!ValidateUtils.isEmpty(m_queue_socket.r_id)) {
            if (m_queue_socket.status == "10") {
                addQueueTransfer(m_queue_socket)
            } else {
                when (m_queue_socket.q_type) {
                    "A" -> {
                        setQueueOrderNo(m_queue_socket)
                        addQueueTypeA(m_queue_socket)
                    }
                    "B" -> {
                        setQueueOrderNo(m_queue_socket)
                        addQueueTypeB(m_queue_socket)
                    }
                    "C" -> {
                        setQueueOrderNo(m_queue_socket)
                        addQueueTypeC(m_queue_socket)
                    }
                    "D" -> {
                        setQueueOrderNo(m_queue_socket)
                        addQueueTypeD(m_queue_socket)
                    }
                    "S" -> {
                        setQueueOrderNo(m_queue_socket)
                        addQueueTypeS(m_queue_socket)
                    }
                    "Q" -> {
                        setQueueOrderNo(m_queue_socket)
                        addQueueTypeQ(m_queue_socket)
                    }
                }
            }
        } else {
            addQueueNoRoom(m_queue_socket)
        }
    }

    /**
     * Counts by q_type_id: 1 to 4 map to A to D and 5 to Q; other ids, and S, are not counted.
     * Example: ids 1, 1, 5, 7 give A 2 and Q 1, while the total sent is queueNoRoom.size, 4.
     */
    private fun countNoRoom() {
        queueNoRoomA_Amount = 0
        queueNoRoomB_Amount = 0
        queueNoRoomC_Amount = 0
        queueNoRoomD_Amount = 0
        queueNoRoomS_Amount = 0
        queueNoRoomQ_Amount = 0
        for (i in queueNoRoom!!.indices) {
            when (queueNoRoom!![i].q_type_id) {
                1 -> queueNoRoomA_Amount += 1
                2 -> queueNoRoomB_Amount += 1
                3 -> queueNoRoomC_Amount += 1
                4 -> queueNoRoomD_Amount += 1
                5 -> queueNoRoomQ_Amount += 1
            }
        }
    }

    /**
     * Counts queueTransfer by the q_type letter rather than by q_type_id as countNoRoom does;
     * addQueueTransfer runs it after each add.
     */
    private fun CountTransfer() {
        queueTransferRoomA_Amount = 0
        queueTransferRoomB_Amount = 0
        queueTransferRoomC_Amount = 0
        queueTransferRoomD_Amount = 0
        queueTransferRoomQ_Amount = 0
        for (i in queueTransfer!!.indices) {
            when (queueTransfer!![i].q_type) {
                "A" -> queueTransferRoomA_Amount += 1
                "B" -> queueTransferRoomB_Amount += 1
                "C" -> queueTransferRoomC_Amount += 1
                "D" -> queueTransferRoomD_Amount += 1
                "S" -> queueTransferRoomS_Amount += 1
                "Q" -> queueTransferRoomQ_Amount += 1
            }
        }
    }

    private fun addQueueRoom(m_room_sockets: M_Room_Socket) {
        queueRoom!!.add(m_room_sockets)
    }

    private fun addQueueNoRoom(m_queue_socket: MQueueSocket) {
        setQueueOrderNo(m_queue_socket)
        queueNoRoom!!.add(m_queue_socket)
        countNoRoom()
    }

    private fun addQueueTransfer(m_queue_socket: MQueueSocket) {
        setQueueOrderNo(m_queue_socket)
        queueTransfer!!.add(m_queue_socket)
        CountTransfer()
    }

    private fun addQueueTypeA(m_queue_socket: MQueueSocket) {
        queueTypeA!!.add(m_queue_socket)
        // apply returns the same map, so the assignment keeps the map instance and only adds or
        // replaces the entry for this q_id.
        GlobalSharePref.queueDictionary = GlobalSharePref.queueDictionary.apply { put(m_queue_socket.q_id, m_queue_socket) }
    }

    private fun addQueueTypeB(m_queue_socket: MQueueSocket) {
        queueTypeB!!.add(m_queue_socket)
        GlobalSharePref.queueDictionary = GlobalSharePref.queueDictionary.apply { put(m_queue_socket.q_id, m_queue_socket) }
    }

    private fun addQueueTypeC(m_queue_socket: MQueueSocket) {
        queueTypeC!!.add(m_queue_socket)
        GlobalSharePref.queueDictionary = GlobalSharePref.queueDictionary.apply { put(m_queue_socket.q_id, m_queue_socket) }
    }

    private fun addQueueTypeD(m_queue_socket: MQueueSocket) {
        queueTypeD!!.add(m_queue_socket)
        GlobalSharePref.queueDictionary = GlobalSharePref.queueDictionary.apply { put(m_queue_socket.q_id, m_queue_socket) }
    }

    private fun addQueueTypeS(m_queue_socket: MQueueSocket) {
        queueTypeS!!.add(m_queue_socket)
        GlobalSharePref.queueDictionary = GlobalSharePref.queueDictionary.apply { put(m_queue_socket.q_id, m_queue_socket) }
    }

    private fun addQueueTypeQ(m_queue_socket: MQueueSocket) {
        queueTypeQ!!.add(m_queue_socket)
        GlobalSharePref.queueDictionary = GlobalSharePref.queueDictionary.apply { put(m_queue_socket.q_id, m_queue_socket) }
    }

    /**
     * Changes room counters in place, and every room with a matching r_id is changed because the
     * loops do not stop at the first match. With old null, ROM sets the status and other events
     * add one waiting queue; with old set, MVI moves one waiting queue from the old room to the
     * new one, and any other event turns one waiting queue into one done in the old room.
     */
    private fun updateQueueNumberRoom(old_queue_socket: MQueueSocket?, new_queue_socket: MQueueSocket?, typeEvent: String, m_queue_open_socket: M_Queue_Open_Socket?) {
        if (old_queue_socket == null) {
            for (i in 0 until queueRoom!!.size) {
                if (typeEvent == "ROM") {
                    // ROM needs m_queue_open_socket; the !! throws when it is null and at least
                    // one room exists.
                    if (queueRoom!![i].r_id == m_queue_open_socket!!.r_id) {
                        queueRoom!![i].status = m_queue_open_socket.status
                    }
                } else {
                    if (queueRoom!![i].r_id == new_queue_socket!!.r_id) {
                        queueRoom!![i].num_queues_wait = queueRoom!![i].num_queues_wait + 1
                    }
                }
            }
        } else {
            for (i in 0 until queueRoom!!.size) {
                if (typeEvent == "MVI") {
                    if (queueRoom!![i].r_id == old_queue_socket.r_id) {
                        queueRoom!![i].num_queues_wait = queueRoom!![i].num_queues_wait - 1
                    }
                    if (queueRoom!![i].r_id == new_queue_socket!!.r_id) {
                        queueRoom!![i].num_queues_wait = queueRoom!![i].num_queues_wait + 1
                    }
                } else {
                    if (queueRoom!![i].r_id == old_queue_socket.r_id) {
                        queueRoom!![i].num_queues_wait = queueRoom!![i].num_queues_wait - 1
                        queueRoom!![i].num_queues_done = queueRoom!![i].num_queues_done + 1
                    }
                }
            }
        }
    }

    private fun removeQueue(queue_id: Int) {
        // The entry is read for its q_type; a q_id with no entry returns early, so even the
        // no-room list is left unchanged. Only the list for that q_type is searched.
        val queue: MQueueSocket = GlobalSharePref.queueDictionary[queue_id]?:return
        when (queue.q_type) {
            "A" -> queueTypeA!!.removeAll { it.q_id == queue_id }
            "B" -> queueTypeB!!.removeAll { it.q_id == queue_id }
            "C" -> queueTypeC!!.removeAll { it.q_id == queue_id }
            "D" -> queueTypeD!!.removeAll { it.q_id == queue_id }
            "S" -> queueTypeS!!.removeAll { it.q_id == queue_id }
            "Q" -> queueTypeQ!!.removeAll { it.q_id == queue_id }
        }
        removeQueueNoRoom(queue_id)
    }

    private fun removeQueueNoRoom(queue_id: Int) {
        // Only the first match is removed; breaking right after removeAt stops the loop from
        // reading past the shortened list, since indices was fixed when the loop began.
        for (i in queueNoRoom!!.indices) {
            if (queueNoRoom!![i].q_id == queue_id) {
                queueNoRoom!!.removeAt(i)
                break
            }
        }
    }

    //NotifySetAdapter
    fun notifyDataSetChanged() {
        // Does nothing without an adapter, unlike queueInit and queueEvent, which need one for
        // sorting.
        if (adapter != null) {
            adapter.notifyDataSetChanged()
        }
    }
}
