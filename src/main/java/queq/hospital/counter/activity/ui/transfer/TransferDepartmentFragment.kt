/*
 * Shows the list of active stations as departments a queue can be transferred to, and hands the
 * chosen one to the host activity. open() stores a DepartmentArgument in the arguments bundle.
 * setData() reads it back to set the base fragment's display flags and the queue id, and
 * onViewCreated() then lets the base class build the screen from items. A tap on a department
 * arrives through callBackItemListener.onClickTransferQ, which wraps it into a request and passes
 * it to clickConfirm, and clickConfirm calls the activity through CallBackTransferRoomListener.
 */
package queq.hospital.counter.activity.ui.transfer

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import queq.hospital.counter.R
import queq.hospital.counter.activity.department.DepartmentArgument
import queq.hospital.counter.activity.ui.main.BasePrintQFragment
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.requestmodel.M_DepartmentRequest
import queq.hospital.counter.responsemodel.M_Department_Response
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.alertDialogNegative
import queq.hospital.counter.utils.alertDialogPositive

class TransferDepartmentFragment : BasePrintQFragment<M_Department_Response>(5) {
    /**
     * Set only in onAttach when the host activity implements the listener; otherwise it stays null
     * and every transfer callback below is skipped by the safe call.
     */
    private var callBackTransferActivity: CallBackTransferRoomListener? = null
    /**
     * Queue id sent with each transfer; it stays 0 when the argument's station list is empty.
     */
    private var queueID = 0
    override val fileCache = "transferDepartment(M_Department_Response).json".replace(" ", "_")
    override var showButtonConfirm = true

    companion object {
        /**
         * Bundle key shared by open() and setData(), so both read and write the same entry.
         */
        const val ARGS_DEPARTMENT = "department_argument"

        @JvmStatic
        fun open(departmentArgument: DepartmentArgument): TransferDepartmentFragment {
            val fragment = TransferDepartmentFragment()
            val bundle = Bundle()
            bundle.putSerializable(ARGS_DEPARTMENT, departmentArgument)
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
        // The cast throws if the fragment was created without open(), because a missing argument
        // gives null.
        val departmentArgument = (arguments?.getSerializable(ARGS_DEPARTMENT)) as DepartmentArgument
        checkTypeButton = 1
        showButtonOrdering = true
        topic = GlobalSharePref.languageConfigFile.print_q_page.txt_topic_select_department
        showTypeQ = false
        showButtonCheckHN = false
        // Only a buttonTransfer of 1 lets the popupComment setting hide the confirm button; any
        // other value keeps the default of true.
        if (departmentArgument.buttonTransfer == 1) {
            showButtonConfirm = !SetParameter.popupComment
        }

        // Each station overwrites queueID, so the last station's queue_id is kept; for example,
        // queue ids 7 then 9 leave 9.
        departmentArgument.queue.station_list.forEach { station_list ->
            queueID = station_list.queue_id
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewById(view)
        init()
    }

    override val items: List<M_Department_Response> get() {
        // Drops stations whose status is 0 and writes the filtered list back to the shared holder,
        // so each read also prunes the global list.
        GlobalSharePref.dataStations = GlobalSharePref.dataStations.filter { station -> station.status != 0 } as MutableList<M_Department_Response>
        return GlobalSharePref.dataStations
    }

    override val typeTokenGson: Type get() {
        return object : TypeToken<ArrayList<M_Department_Response?>?>() {}.type
    }

    override val callBackItemListener: CallBackItemListener<M_Department_Response> get() {
        return object : CallBackItemListener<M_Department_Response> {
            override fun onClickSelectCustomerType(customerID: Int, tabType: Int) {

            }

            override fun onClickTransferQ(item: M_Department_Response?, language: String) {
                if (item != null) {
                    // A single tapped department becomes a one-element list of
                    // M_DepartmentRequest, so it goes through the same path as a list of stations.
                    val itemList = listOf(item)
                    val items = itemList.map { type->
                        M_DepartmentRequest().apply {
                            station_id = type.station_id
                            station_code = type.station_code
                            station_mode = type.station_mode
                            station_name = type.station_name
                        }
                    }
                    clickConfirm(items)

                } else {
                    // A null item means nothing was selected, so the user sees the transfer alert
                    // instead.
                    alertDialogPositive(activity!!, GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_transfer)
                }
            }

            override fun onClickManageQAppointment() {

            }

            override fun onClickPrintQAppointment() {

            }

            override fun onClickConfirm(items: M_Department_Response?, tabType: String,customerID: Int,queueTypeID: Int) {

            }
        }
    }

    private fun clickConfirm(items: List<M_DepartmentRequest>) {
        // txtCost keeps the station_mode of the first item, and isTypeSame turns false once any
        // later item has another mode; for example, modes 2, 2, 3 give txtCost 2 and isTypeSame
        // false.
        var isTypeSame = true
        var txtCost = -1
        items.forEach { type ->
            if (txtCost == -1) {
                txtCost = type.station_mode
            }

            if (txtCost != type.station_mode) {
                isTypeSame = false
            }
        }

        // A mismatch shows a dialog, and the routing below still runs with the first item's mode.
        if (!isTypeSame) {
            alertDialogNegative(requireContext(), resources.getString(R.string.txt_transfer_department_notsame_type))
        }
        // For a mode other than 1, one callback carries station id -1 and the whole list; for
        // example, one item of mode 2 sends -1, queueID, its name and a one-element list. For mode
        // 1, each item of mode 1 gets its own callback with its station_id and an empty list.
        if (txtCost != 1) {
            callBackTransferActivity?.callBackTransferDepartment(-1, queueID, items[0].station_name,  ArrayList(items))
        } else {
            val itemTransfer = items.filter { type -> type.station_mode == 1 }
            itemTransfer.forEach { type ->
                callBackTransferActivity?.callBackTransferDepartment(type.station_id, queueID, type.station_name, arrayListOf())
            }
        }
    }
}
