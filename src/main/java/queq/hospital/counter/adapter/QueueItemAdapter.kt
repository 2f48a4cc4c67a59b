/*
 * Shows a list of queue entries in a RecyclerView, using an appointment layout or an
 * examination-room layout for each row depending on its view type. The constructor builds a data
 * source from the stored user token and a network service, and wraps it in a presenter that every
 * click handler uses. Tapping select-room or manage-queue first loads room or station data through
 * the presenter, then passes the row's entry, HN number, start time, colour and a status string to
 * the registered listener. Tapping info loads comments and opens a dialog. A room list stored
 * through addRoom backs room-name lookups, and a companion resolves drawable ids by name.
 */
package queq.hospital.counter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.Delegates
import queq.hospital.counter.R
import queq.hospital.counter.activity.DialogCommentQueue
import queq.hospital.counter.activity.ui.checkqueue.examination.QueDataSource
import queq.hospital.counter.activity.ui.checkqueue.examination.QueService
import queq.hospital.counter.activity.ui.main.LoadDataPresenter
import queq.hospital.counter.adapter.viewholder.AppointmentViewHolder
import queq.hospital.counter.adapter.viewholder.ExaminationRoomQViewHolder
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.M_Room_Socket
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.sortByTime
import service.library.connection.NetworkConnect

class QueueItemAdapter(private val context: Context) : QueueAdapter<RecyclerView.ViewHolder>() {

    /**
     * Lazy, but read during init, so it is created when the adapter is constructed.
     */
    private val serviceNetworkConnect: NetworkConnect<CallService> by lazy {
        NetworkConnect(context, URLRequest.getEndPointThonburi(context), CallService::class.java)
    }
    private var loadData: QueDataSource by Delegates.notNull()
    private var mRoom: ArrayList<M_Room_Socket>? = null
    private var dataPresenter: LoadDataPresenter by Delegates.notNull()
    /**
     * Order matters here: loadData must be assigned before the presenter is built from it, because
     * the notNull delegate throws if it is read while unset.
     */
    init {
        val data = GlobalSharePref.userToken
        loadData = QueService(data, serviceNetworkConnect.service() as CallService)
        dataPresenter =  LoadDataPresenter(context, loadData)
    }


    override fun getItemViewType(position: Int): Int {
        return getItem(position).getQueueItemViewType()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: RecyclerView.ViewHolder
        // Only view type 1 gets the appointment layout; any other value, such as 0 or 2, gets the
        // examination-room layout.
        if (viewType == 1) {
            view = AppointmentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_queue_appointment, parent, false), context)
        } else {
            view = ExaminationRoomQViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_que_no_room, parent, false), context)
        }
        return view
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemVie = getItem(position)

        // itemViewType is the value that getItemViewType returned, so each cast matches the holder
        // class created in onCreateViewHolder.
        if (holder.itemViewType == 1) {
            (holder as AppointmentViewHolder).setView(itemVie)
            // Listeners are set again on every bind, so a recycled holder drops the handlers of
            // its previous row.
            holder.mTvSelectRoom.setOnClickListener {
                if (onClickItemListener != null) {
                    // The loaded data is not used; the listener gets the entry stored in the
                    // view's tag and an empty start time.
                    dataPresenter.loadRoomList("selectRoom") { data ->
                        (onClickItemListener)!!.invoke(holder.mTvSelectRoom.tag as MQueueSocket, holder.hnNumber, "", holder.color, "STATUS_SELECT_ROOM")
                    }
                }
            }
            holder.btnManageQueue.setOnClickListener {
                if (onClickItemListener != null) {
                    // The submitQueue value chooses the action: "room" and "department" load
                    // stations and report STATUS_MANAGE_Q, the three room_* values load rooms and
                    // report STATUS_SELECT_ROOM, and any other value does nothing.
                    when (SetParameter.submitQueue) {
                        "room", "department" -> dataPresenter.loadStationList ({ data ->
                            (onClickItemListener)!!.invoke(holder.btnManageQueue.tag as MQueueSocket, holder.hnNumber, "", holder.color, "STATUS_MANAGE_Q")
                        })
                        "room_call", "room_close", "room_call_close" -> dataPresenter.loadRoomList("selectRoom") { data ->
                            (onClickItemListener)!!.invoke(holder.btnManageQueue.tag as MQueueSocket, holder.hnNumber, "", holder.color, "STATUS_SELECT_ROOM")
                        }
                    }
                }
            }
            holder.tvInfo.setOnClickListener {
                // Falls back to qr_url when QR_code is null or empty, and writes it back into the
                // entry so later taps reuse it.
                if (itemVie.QR_code.isNullOrEmpty())
                    itemVie.QR_code = itemVie.qr_url
                dataPresenter.loadCommentQ(itemVie.QR_code, { dataComment ->
                    DialogCommentQueue(context, dataComment, itemVie).show()
                })
            }

        } else {
            (holder as ExaminationRoomQViewHolder).setView(itemVie, position)
            // Same flow as the appointment row, but the holder's start time is passed instead of
            // an empty string.
            holder.tvSelectRoom.setOnClickListener {
                if (onClickItemListener != null) {
                    dataPresenter.loadRoomList("selectRoom") { data ->
                        (onClickItemListener)!!.invoke(holder.tvSelectRoom.tag as MQueueSocket, holder.hnNumber, holder.startTime, holder.color, "STATUS_SELECT_ROOM")
                    }
                }
            }
            holder.btnManageQueue.setOnClickListener {
                if (onClickItemListener != null) {
                    when (SetParameter.submitQueue) {
                        "room", "department" -> dataPresenter.loadStationList ({ data ->
                            (onClickItemListener)!!.invoke(holder.btnManageQueue.tag as MQueueSocket, holder.hnNumber, holder.startTime, holder.color, "STATUS_MANAGE_Q")
                        })
                        "room_call", "room_close", "room_call_close" -> dataPresenter.loadRoomList("selectRoom") { data ->
                            (onClickItemListener)!!.invoke(holder.btnManageQueue.tag as MQueueSocket, holder.hnNumber, holder.startTime, holder.color, "STATUS_SELECT_ROOM")
                        }
                    }
                }
            }
            holder.tvInfo.setOnClickListener {
                if (itemVie.QR_code.isNullOrEmpty())
                    itemVie.QR_code = itemVie.qr_url
                dataPresenter.loadCommentQ(itemVie.QR_code, { dataComment ->
                    DialogCommentQueue(context, dataComment, itemVie).show()
                })
            }
        }
    }

    /**
     * Stays null until setOnClickItemListener is called; until then the select-room and
     * manage-queue taps do nothing, though info taps still work.
     */
    private var onClickItemListener: ((MQueueSocket, String, String, Int, String) -> Unit)? = null

    fun setOnClickItemListener(onClickItemListener: (MQueueSocket, String, String, Int, String) -> Unit) {
        this.onClickItemListener = onClickItemListener
    }



    fun sortTypeQueueSocket(mQueueSockets: ArrayList<MQueueSocket>) {
        sortByTime(mQueueSockets)
    }

    /**
     * Scans the rooms in order and returns the name of the first one whose r_id matches. For rooms
     * with ids 3 and 5, an argument of 5 returns the second room's name; with no match or no
     * stored rooms the result is "".
     */
    fun getRoomName(room_id: Int): String {
        if (mRoom != null && mRoom!!.size > 0) {
            for (i in 0..mRoom!!.size- 1) {
                if (mRoom!![i].r_id == room_id) {
                    return mRoom!![i].r_name
                }
            }
        }

        return ""

    }

    /**
     * A null or empty list is ignored and the earlier rooms are kept; otherwise the given list
     * object itself is stored.
     */
    fun addRoom(mRoomList: ArrayList<M_Room_Socket>?) {
        if (mRoomList != null && mRoomList.size > 0) {
            mRoom = mRoomList
        }
    }

    companion object {

        /**
         * Builds the field name from the id, so 7 becomes "icon7", and looks it up in R.drawable.
         */
        fun getImageRes(icon_id: Int): Int {

            val drawableResourceName = "icon" + icon_id
            return getResId(drawableResourceName, R.drawable::class.java)
        }

        // Resolves a resource id by reading the static field of that name; -1 if not found
        private fun getResId(variableName: String, c: Class<*>): Int {
            try {
                val field = c.getDeclaredField(variableName)
                // The field is static, so the object passed to getInt is ignored.
                return field.getInt(field)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
                return -1
            } catch (e: Exception) {
                e.printStackTrace()
                return -1
            }

        }
    }

}
