/*
 * Shows the manage-queue page: a localized heading and a vertical list of transfer options built
 * from the TransferQListResponse passed in through open. The host activity is taken as the
 * listener in onAttach. Once the view exists, the adapter is created and its click callback is
 * routed to that listener, sending row 0 to room transfer and any other row to department
 * transfer.
 */
package queq.hospital.counter.activity.ui.transfer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.Delegates
import queq.hospital.counter.R
import queq.hospital.counter.activity.department.DepartmentArgument
import queq.hospital.counter.activity.room.RoomArgument
import queq.hospital.counter.datamodel.TransferQListResponse
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.alertDialogPositive

class ManageQFragment: Fragment() {

    /**
     * Stays null when the host activity does not implement the listener, in which case row clicks
     * reach no one.
     */
    private var callBackTransferActivity: CallBackTransferRoomListener? = null
    /**
     * Reading this before onViewCreated has run throws, since Delegates.notNull has no value yet.
     */
    var mTransferQAdapter : ManageAdapter by Delegates.notNull()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is CallBackTransferRoomListener){
            callBackTransferActivity = activity as CallBackTransferRoomListener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.item_transfer_q, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewById(view)

    }

    fun findViewById(view: View) {
        // The cast fails if the arguments lack the "btnTransfer" entry, so the fragment must be
        // created through open.
        val btnTransferData = (arguments?.getSerializable("btnTransfer") as TransferQListResponse)
        view.findViewById<TextView>(R.id.txtDescriptionManageQ).run {
            text = GlobalSharePref.languageConfigFile.manage_q_page.txt_topic_manage_q
        }

        // Starts with isClick false so no row is drawn selected until the user taps one.
        mTransferQAdapter = ManageAdapter(context!!, btnTransferData, false)

        requireView().findViewById<RecyclerView>(R.id.recyclerViewTransferData).run {
            this.layoutManager = LinearLayoutManager(this@ManageQFragment.context, LinearLayoutManager.VERTICAL, false)
        }
        this.requireView().findViewById<RecyclerView>(R.id.recyclerViewTransferData).adapter = mTransferQAdapter
        // The first lambda argument is the row position, so row 0, labelled as room transfer,
        // opens room transfer and every other row opens department transfer.
        mTransferQAdapter.setOnClickTransferQ = { id:Int, transferId:Int ->
            when(id) {
                 0 -> callBackTransferActivity?.onClickTransferRoom()
                 else -> callBackTransferActivity?.onclickTransferDepartment()
            }
        }
    }

    /**
     * Passes the localized print-alert text to alertDialogPositive with the host activity, which
     * must be attached.
     */
    private fun alertDialog() {
        alertDialogPositive(
            activity!!,
            GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_print
        )
    }

    companion object {
        @JvmStatic
        fun open(
            transferQList: TransferQListResponse,
            roomArgument: RoomArgument,
            departmentArgument: DepartmentArgument
        ): ManageQFragment
        {
            val fragment = ManageQFragment()
            // Only the transfer list is stored, under the key findViewById reads back.
            val args = Bundle().apply {
                this.putSerializable("btnTransfer", transferQList)
            }
            fragment.arguments = args

            return fragment
        }
    }

}
