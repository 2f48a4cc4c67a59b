/*
 * Shows the rooms a queue can be moved to and passes the chosen room to the host activity. open()
 * stores a RoomArgument under "room_argument", and setData() copies its room list and queue socket
 * data into not-null delegated fields. onViewCreated() then lets the base class build the list
 * from items. A tap reaches callBackItemListener.onClickTransferQ, which forwards the queue's q_id
 * and the chosen room through CallBackTransferRoomListener unless it is the room the queue is
 * already in.
 */
package queq.hospital.counter.activity.ui.transfer

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.properties.Delegates
import queq.hospital.counter.activity.room.RoomArgument
import queq.hospital.counter.activity.ui.main.BasePrintQFragment
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.M_Room_Response
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.alertDialogPositive

class TransferRoomFragment : BasePrintQFragment<M_Room_Response>(4) {
    /**
     * Stays null unless the host activity implements the listener, and while null, transfer taps
     * are dropped by the safe call.
     */
    private var callBackTransferActivity: CallBackTransferRoomListener? = null
    private var roomID = 0
    private var prefixFile = ""
    private var type: String by Delegates.notNull()
    /**
     * Reading this or roomList before setData() assigns them throws IllegalStateException, so
     * items can only be read after setData() has run.
     */
    private var queueRoom: MQueueSocket by Delegates.notNull()
    private var printQueue = true
    private var roomList: List<M_Room_Response> by Delegates.notNull()
    private var adapterPosition = -1
    private var selectRoom = ""
    override val fileCache = "selectRoom(M_Room_Response).json".replace(" ", "_")
    /**
     * Evaluated once when the fragment is constructed, so a later change to popupComment does not
     * affect an existing fragment.
     */
    override val showButtonConfirm = !SetParameter.popupComment

    companion object {
        @JvmStatic
        fun open(roomArgument: RoomArgument): TransferRoomFragment {
            val fragment = TransferRoomFragment()
            val bundle = Bundle()
            // This key must match the one setData() reads.
            bundle.putSerializable("room_argument", roomArgument)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is CallBackTransferRoomListener) {
            callBackTransferActivity = activity as CallBackTransferRoomListener
        }
    }

    override fun setData() {
        (arguments?.getSerializable("room_argument") as RoomArgument).apply {
            this@TransferRoomFragment.roomList = this.roomList
            this@TransferRoomFragment.queueRoom = this.socketQRoom
        }

        checkTypeButton = 8
        showButtonOrdering = true
        topic = GlobalSharePref.languageConfigFile.print_q_page.txt_topic_select_room
        showButtonCheckHN = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewById(view)
        init()
    }

    override val items: List<M_Room_Response> get() {
        // Casts rather than copies, so the removals below change the argument's own list. Once a
        // read drops the leading entry, later reads take the else branch if the new first room has
        // a nonzero id.
        val allRoomList: MutableList<M_Room_Response> = roomList as MutableList<M_Room_Response>
        return when {
            (allRoomList.isNotEmpty() && allRoomList.first().room_id == 0) -> {
                allRoomList.removeAt(0)
                repeat(allRoomList.size) {
                    val index = allRoomList.indexOfFirst { type ->
                        type.room_id == roomID
                    }
                    if (index != -1) {
                        allRoomList.removeAt(index)
                        return allRoomList
                    }
                }
                allRoomList
            }
            else -> {
                // Otherwise the queue's current room is left out; for example, ids 2, 3, 5 with
                // r_id 3 give 2, 5.
                allRoomList.filter { room -> room.room_id != queueRoom.r_id } as MutableList<M_Room_Response>
            }
        }
    }

    override val typeTokenGson: Type get() {
        return object : TypeToken<ArrayList<M_Room_Response?>?>() {}.type
    }

    override val callBackItemListener: CallBackItemListener<M_Room_Response> get() {
        return object : CallBackItemListener<M_Room_Response> {
            override fun onClickSelectCustomerType(customerID: Int, tabType: Int) {
            }

            override fun onClickTransferQ(item: M_Room_Response?, language: String) {
                if (item != null) {
                    // Picking the room the queue is already in does nothing and shows no message.
                    if (queueRoom.r_id != item.room_id) {
                        callBackTransferActivity?.callBackTransferRoom(queueRoom.q_id, item, language)
                    }
                } else {
                    // A null item shows the print alert instead of a transfer.
                    alertDialogPositive(activity!!, GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_print)
                }
            }

            override fun onClickManageQAppointment() {

            }

            override fun onClickPrintQAppointment() {

            }

            override fun onClickConfirm(items: M_Room_Response?, tabType: String,customerID: Int,queueTypeID: Int) {

            }
        }
    }
}
