/*
 * Shows patient queues as cards in a RecyclerView and turns each card's buttons into actions. At
 * construction it builds a network service from the user token, and from that a LoadDataPresenter.
 * Reprint and close requests go through this presenter, and their results go out through the
 * OnClickCheckItemListener set by the host. Manage and history clicks build their data from the
 * bound queue and pass it straight to the listener. The host replaces, appends, merges, removes or
 * edits entries in queueList through the public methods, and each change that alters the list
 * notifies the adapter so the cards are redrawn.
 */
package queq.hospital.counter.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.thekhaeng.pushdownanim.PushDownAnim

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.activity.department.DepartmentArgument
import queq.hospital.counter.activity.room.RoomArgument
import queq.hospital.counter.activity.ui.checkqueue.examination.QueDataSource
import queq.hospital.counter.activity.ui.checkqueue.examination.QueService
import queq.hospital.counter.activity.ui.main.LoadDataPresenter
import queq.hospital.counter.adapter.viewholder.AutoBookingViewHolder
import queq.hospital.counter.dialog.DialogCloseQ
import queq.hospital.counter.dialog.DialogReprint
import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.packagemodel.MRePrintQueue
import queq.hospital.counter.packagemodel.M_QueueList2
import queq.hospital.counter.packagemodel.M_Station_List2
import queq.hospital.counter.packagemodel.StatusMaster
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.alertDialogPositive

import service.library.connection.NetworkConnect

import timber.log.Timber

/**
 * queueList backs every row, and textStatus is handed unchanged to each view holder.
 */
class CheckQueueItemAdapter(
    var context: Context,
    private var queueList: ArrayList<M_QueueList2>,
    private var textStatus: ArrayList<StatusMaster>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Delegates.notNull throws if this is read before it is set, and the init block sets it before
     * any binding can happen.
     */
    private var dataPresenter: LoadDataPresenter by Delegates.notNull()
    private var clickCheckItemListener: OnClickCheckItemListener? = null
    /**
     * Built in init from the stored token, and passed to the presenter so both use the same
     * service.
     */
    private var loadData: QueDataSource by Delegates.notNull()
    /**
     * Drawable resource passed into both manage arguments; setColorQueue maps queue_type_id 1 to 4
     * onto it, and it starts as type A.
     */
    var color: Int = R.drawable.bg_circle_type_a

    /**
     * Lazy, so the connection is created on the first service() call in init, using the endpoint
     * read from this context.
     */
    private val serviceNetworkConnect: NetworkConnect<CallService> by lazy {
        NetworkConnect(
            this.context,
            URLRequest.getEndPointThonburi(this.context),
            CallService::class.java
        )
    }

    init {
        loadData = QueService(GlobalSharePref.userToken, serviceNetworkConnect.service())

        this.dataPresenter = LoadDataPresenter(this.context, loadData)
    }

    /**
     * onBindViewHolder attaches click handlers only when this is non-null, so rows already bound
     * before it is set get handlers only after they are bound again.
     */
    fun setClickCheckItemListener(clickCheckItemListener: OnClickCheckItemListener?) {
        this.clickCheckItemListener = clickCheckItemListener
    }

    override fun getItemCount(): Int {
        return if (queueList.isNotEmpty()) {
            queueList.size
        } else {
            0
        }
    }

    /**
     * Every row inflates the same layout whatever viewType is, and its four controls shrink to
     * 0.87 scale while pressed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_auto_booking_item, parent, false)
        PushDownAnim.setPushDownAnimTo(
            view.rootView.findViewById<Button>(R.id.btnManageQueue),
            view.rootView.findViewById<Button>(R.id.btnPrintQ),
            view.rootView.findViewById<LinearLayout>(R.id.layoutHistory),
            view.rootView.findViewById<Button>(R.id.btnCloseQ)
        ).setScale(0, 0.87f)
        return AutoBookingViewHolder(view, context, textStatus)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder is cast to AutoBookingViewHolder, which is the only type onCreateViewHolder
        // returns.
        val queue = queueList[position]
        (holder as AutoBookingViewHolder).setViewItem(queue)

        holder.hnNumber
        // Handlers are replaced on each bind and capture this bind's queue and position, so a
        // click acts on the queue that was shown when the row was bound.
        if (clickCheckItemListener != null) {
            holder.btnManageQueue.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val sendSaveRegisterQueue = MQueueSocket()
                    // The last station of the queue is the one being managed
                    var station = M_Station_List2()
                    // Each pass overwrites the same fields, so only the last station's ids remain:
                    // with three stations, index 2 supplies q_id, time and r_id. With no stations,
                    // the MQueueSocket defaults and an empty M_Station_List2 are used.
                    for (i in 0 until queue.station_list.size) {
                        station = queue.station_list[i]
                        sendSaveRegisterQueue.q_id = station.queue_id
                        sendSaveRegisterQueue.q_no = queue.queue_number_text
                        sendSaveRegisterQueue.time = station.create_time
                        sendSaveRegisterQueue.r_id = station.room_id
                    }
                    sendSaveRegisterQueue.hn_code = queue.hn_code
                    sendSaveRegisterQueue.customer_id = queue.customer_id

                    // station_name comes from the last station picked in the loop above.
                    val mDepartmentArgument = DepartmentArgument(
                        GlobalSharePref.dataStationList.station_list,
                        queue,
                        null,
                        1,
                        queue.hn_code,
                        queue.customer_id,
                        color,
                        0,
                        station.station_name
                    )

                    // position is the adapter position at bind time, the kind of index updateRoom
                    // expects.
                    val mRoomArgument = RoomArgument(
                        position,
                        GlobalSharePref.dataRooms,
                        sendSaveRegisterQueue,
                        sendSaveRegisterQueue.hn_code,
                        color,
                        "",
                        SetParameter.receiptChangeRoom,
                        station.station_name,
                        "checkQ"
                    )
                    clickCheckItemListener?.onClickManageQ(mRoomArgument, mDepartmentArgument)
                }
            })

            holder.btnPrintQ.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val dialogReprint = DialogReprint(context, queue)
                    dialogReprint.show()
                    // Work starts only when the dialog reports true; a false confirm does nothing.
                    dialogReprint.setOnClickConfirm {
                        if (it) {
                            val jsonObject = JsonObject()
                            // Keys are rewritten on every pass, so the object holds only the last
                            // station's ids; with two stations it carries the second one's
                            // station_id and queue_id.
                            for (i in queue.station_list.indices) {
                                jsonObject.addProperty("station_id", queue.station_list[i].station_id)
                                jsonObject.addProperty("queue_id", queue.station_list[i].queue_id)
                            }
                            // Stored globally before the presenter call starts.
                            GlobalSharePref.jsonObjectReprint = jsonObject
                            // The reprint data from the presenter is passed on together with the
                            // queue it belongs to.
                            dataPresenter.loadRePrint { dataReprint ->
                                clickCheckItemListener?.onClickConfirmReprint(
                                    queue,
                                    dataReprint
                                )
                            }
                        }
                    }
                }
            })

            holder.layoutHistory.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    clickCheckItemListener?.onClickHistoryQueue(queue)
                }
            })

            holder.btnCloseQ.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val dialog = DialogCloseQ(context)
                    dialog.show()
                    dialog.setOnClickConfirm {
                        if (it) {
                            // Reads the queue captured at binding, as the list may have changed
                            // since; an empty station_list here throws IndexOutOfBoundsException.
                            dataPresenter.sendDataConfirmFinish(
                                queue.station_list[0].queue_id
                            ) { data ->
                                if (data.return_code == "0000") {
                                    clickCheckItemListener?.onClickCloseQueue(queue)
                                } else {
                                    alertDialogPositive(
                                        context,
                                        data.return_code + ": " + data.return_message
                                    )
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Picks the dialog state from the printer-connected flag and dismisses it after 3000 ms on the
     * thread that called this.
     */
    private fun alertDialog() {
        val dialog = StateDialog(
            context,
            if (GlobalSharePref.connectPrinter) "ADD_SUCCESS" else "PRINTER_NOT_CONNECT"
        )
        dialog.show()
        val openTime = System.currentTimeMillis()
        Timber.i("openDialog: $openTime")
        Handler().postDelayed({
            val closeTime: Long
            // Dismisses only if the user has not already closed it, so the logged duration is
            // about 3000 ms.
            if (dialog.isShowing) {
                dialog.dismiss()
                closeTime = System.currentTimeMillis() - openTime
                Timber.i("endTime: ${System.currentTimeMillis()}")
                Timber.i("closeDialog :${closeTime}")
            }
        }, 3000)
    }

    /**
     * Returns 1 when customer_id is 1 and -1 otherwise; onCreateViewHolder does not use the type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (queueList[position].customer_id == 1 || queueList[position] == null) {
            1
        } else {
            -1
        }
    }

    /**
     * Types other than 1 to 4 leave color as it was.
     */
    private fun setColorQueue(queue: M_QueueList2) {
        when (queue.queue_type_id) {
            1 -> {
                color = R.drawable.bg_circle_type_a
            }
            2 -> {
                color = R.drawable.bg_circle_type_b
            }
            3 -> {
                color = R.drawable.bg_circle_type_c
            }
            4 -> {
                color = R.drawable.bg_circle_type_d
            }
        }
    }

    /**
     * Both branches append at the end, so an empty input adds nothing but still triggers a full
     * redraw.
     */
    fun addQueueList(queue: ArrayList<M_QueueList2>) {
        if (queue.isNotEmpty()) {
            queueList.addAll(queueList.size, queue)
        } else
            queueList.addAll(queue)

        notifyDataSetChanged()
    }

    /**
     * A non-empty input replaces the list reference, so later changes the caller makes to that
     * list appear at the next redraw. An empty input keeps the current rows and shows a not-found
     * toast, unless filterStatus is -1, which keeps it silent.
     */
    fun setQueueList(queue: ArrayList<M_QueueList2>, filterStatus: Int) {
        if (queue.isNotEmpty()) {
            queueList = queue
        } else {
            if (filterStatus != -1) {
                Toast.makeText(
                    context,
                    GlobalSharePref.languageConfigFile.alert_dialog.txt_not_found,
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }
        notifyDataSetChanged()
    }

    fun addItemListOrUpdate(queues: ArrayList<M_QueueList2>) {
        if (queues.isNotEmpty()) {
            val lastPosQueue = this.queueList.indexOfLast { queues != this.queueList }
            val firstPosQueue = this.queueList.indexOfFirst { queues != this.queueList }

            // Each incoming item is appended only when its qr_url is not already listed, so a
            // page that overlaps the list adds just its new items.
            for (queue in queues) {
                // Example: the list holds A and B, and the input is B and C, so only C is
                // appended. Because each appended item joins queueList before the next check, two
                // incoming items with the same qr_url are added once.
                if (!addItemOrUpdate(arrayListOf(queue), firstPosQueue, lastPosQueue)) {
                    this.queueList.add(queue)
                }
            }
        }
        notifyDataSetChanged()
    }

    // True when the first incoming queue is already listed (same QR URL)
    private fun addItemOrUpdate(
        queues: ArrayList<M_QueueList2>,
        firstPosQueue: Int,
        lastPosQueueList: Int
    ): Boolean {
        // A linear scan, so merging m items into n rows can take up to n times m comparisons.
        for (queue in queueList) {
            if (queues[0].qr_url == queue.qr_url) {
                return true
            }
        }
        return false
    }

    /**
     * indexOf relies on M_QueueList2 equality and removes only the first match; an item that is
     * not found changes nothing.
     */
    fun removeItem(queue: M_QueueList2) {
        if (queueList.isNotEmpty()) {
            var posRemove = queueList.indexOf(queue)
            if (posRemove > -1) {
                queueList.removeAt(posRemove)
                notifyItemRemoved(posRemove)
            }
        }
    }

    /**
     * Adds only when the list already has items, so an empty list stays empty.
     */
    private fun addItem(queue: M_QueueList2) {
        if (queueList.isNotEmpty()) {
            queueList.add(queue)
            notifyItemInserted(queueList.size)
        }
    }

    /**
     * An already empty list is left alone, with no notify.
     */
    fun resetQueueList() {
        if (queueList.isNotEmpty()) {
            queueList.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * position and stationIndex must be valid indexes, or IndexOutOfBoundsException is thrown. The
     * station object is edited in place, then written back to the same slots before a full redraw.
     */
    fun updateRoom(position: Int, stationIndex: Int, roomID: Int, roomName: String) {
        val queueUpdate = queueList[position]
        val updateStation = queueUpdate.station_list[stationIndex]
        updateStation.room_id = roomID
        updateStation.room_name = roomName
        queueUpdate.station_list[stationIndex] = updateStation
        queueList[position] = queueUpdate
        notifyDataSetChanged()
    }

    /**
     * This adapter calls onClickManageQ, onClickConfirmReprint, onClickHistoryQueue and
     * onClickCloseQueue; the host implements every method.
     */
    interface OnClickCheckItemListener {
        fun onClickChangeRoom(roomArgument: RoomArgument)

        fun onClickCloseQueue(queue: M_QueueList2)

        fun onClickConfirmReprint(queue: M_QueueList2, dataRePrint: MRePrintQueue)

        fun onClickHistoryQueue(queue: M_QueueList2)

        fun onClickManageQ(dataRoomArgument: RoomArgument, dataDepartmentArgument: DepartmentArgument)

        fun onClickTransfer(departmentArgument: DepartmentArgument)
    }
}
