/*
 * Shows the active stations as departments to pick for printing or transferring a queue, and
 * passes the picked station to whichever listener the host activity implements. setData reads the
 * PrintQArgument bundled by open and sets the base fragment's button flags from its stateButton
 * code. The base class takes the list from items, the cache name from fileCache and the Gson type
 * from typeTokenGson. Clicks arrive through callBackItemListener, which turns the picked
 * M_Department_Response into M_DepartmentRequest beans. It then either hands their station ids to
 * a listener directly or goes through clickConfirm, which checks the modes and dispatches by mode.
 * The three listener fields are filled only in onAttach, so they stay null until the fragment is
 * attached.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import android.content.Context
import android.os.Bundle
import android.view.View

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.main.BasePrintQFragment
import queq.hospital.counter.activity.ui.transfer.CallBackTransferRoomListener
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.requestmodel.M_DepartmentRequest
import queq.hospital.counter.responsemodel.M_Department_Response
import queq.hospital.counter.service.ConnectivityReceiver
import queq.hospital.counter.utils.alertDialogNegative
import queq.hospital.counter.utils.alertDialogPositive
import queq.hospital.counter.utils.GlobalSharePref

class PrintQDepartmentsFragment : BasePrintQFragment<M_Department_Response>(2),
    View.OnClickListener {
    /**
     * Queue id sent with every department transfer; it is 0 until setData fills it from the
     * arguments.
     */
    private var queueID = 0
    private var callBackPrintQ: CallBackListener? = null
    private var callBackManageQ: CallBackTransferRoomListener? = null
    private var callBackPrintQAppointment: CallBackPrintQAppointmentListener? = null
    /**
     * Starts true; setData sets it to false for state 7, and for state 6 when popupComment is set.
     */
    override var showButtonConfirm = true
    override val fileCache: String
        get() = "dataPrintQ(M_Department_Response).json".replace(" ", "_")

    /**
     * Gson type for reading the cached file back as a list of departments.
     */
    override val typeTokenGson: Type get() {
        return object : TypeToken<ArrayList<M_Department_Response>>() {}.type
    }

    override val callBackItemListener: CallBackItemListener<M_Department_Response>
        get() = object : CallBackItemListener<M_Department_Response> {
            override fun onClickConfirm(
                items: M_Department_Response?,
                tabType: String,
                customerID: Int,
                queueTypeID: Int
            ) {
                // When offline, the click does nothing and shows no alert.
                if (ConnectivityReceiver.isConnected(context)) {
                    // State 9 takes no station: its branch below sends an empty station id list to
                    // the listener.
                    if (checkTypeButton != 9) {
                        if (items != null) {
                            // The single picked item is wrapped in a list so that the same mapping
                            // and the list-based listeners can handle it.
                            val itemsList = ArrayList(listOf(items))
                            val requestBeans =
                                itemsList.map {
                                    M_DepartmentRequest().apply {
                                        station_id = it.station_id
                                        station_code = it.station_code
                                        station_mode = it.station_mode
                                    }
                                }
                            // When customers submit the queue themselves, only the station ids go
                            // to the appointment listener, with an empty request list. Otherwise a
                            // PrintQAppointmentActivity host goes through clickConfirm, and any
                            // other host goes to the print listener.
                            val result = if (SetParameter.customerSubmitQueue) {
                               callBackPrintQAppointment?.onClickConfirm(null, java.util.ArrayList(requestBeans.map { it.station_id }), tabType, customerID, queueTypeID, ArrayList())
                            } else {
                                when (activity) {
                                    is PrintQAppointmentActivity -> {
                                        clickConfirm(
                                            ArrayList(requestBeans), ArrayList(requestBeans.map { it.station_id }), tabType,
                                            customerID, queueTypeID
                                        )
                                    }
                                    else -> {
                                        callBackPrintQ?.onClickConfirm(
                                            null, java.util.ArrayList(requestBeans.map { it.station_id }), tabType, customerID, queueTypeID
                                        )
                                    }
                                }
                            }
                            // Without a listener to take the items, fall through to the alert
                            if (result != null) {
                                return
                            }
                        }
                        // Reached when nothing was picked or when no listener took the items.
                        alertDialogPositive(
                            activity!!,
                            GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_transfer
                        )
                    } else {
                        if (SetParameter.customerSubmitQueue){
                            callBackPrintQAppointment?.onClickConfirm(null, ArrayList(), tabType, customerID, queueTypeID, ArrayList())
                        } else {
                            when(activity){
                                is PrintQAppointmentActivity -> {
                                    callBackPrintQAppointment?.onClickConfirm(null, ArrayList(), tabType, customerID, queueTypeID, ArrayList())
                                }
                                else -> {
                                    callBackPrintQ?.onClickConfirm(null, ArrayList(), tabType, customerID, queueTypeID)
                                }
                            }
                        }
                    }
                }
            }

            // Unlike confirm, this path also copies station_name, which clickConfirm passes on as
            // the name of the first item.
            override fun onClickTransferQ(item: M_Department_Response?, language: String) {
                if (item != null) {
                    val itemsList = ArrayList(listOf(item))
                    val requestBeans =
                        itemsList.map {
                            M_DepartmentRequest().apply {
                                station_id = it.station_id
                                station_code = it.station_code
                                station_mode = it.station_mode
                                station_name = it.station_name
                            }
                        }
                    // A transfer has no tab, customer or queue type, so a blank string and zeros
                    // are sent.
                    clickConfirm(ArrayList(requestBeans), ArrayList(), "", 0, 0)
                } else {
                    alertDialogPositive(
                        activity!!,
                        GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_transfer
                    )
                }
            }

            override fun onClickSelectCustomerType(customerID: Int, tabType: Int) {
                //Not use
            }

            override fun onClickPrintQAppointment() {
                callBackPrintQ?.onClickPrintQAppointment()
            }

            override fun onClickManageQAppointment() {
                callBackPrintQ?.onClickManageQAppointment()
            }
        }

    /**
     * Drops stations whose status is 0 and stores the filtered list back into
     * GlobalSharePref.dataStations, so the removal holds for every later reader of that list, not
     * only this fragment.
     */
    override val items: List<M_Department_Response> get() {
        GlobalSharePref.dataStations =
            GlobalSharePref.dataStations.filter { it.status != 0 } as MutableList<M_Department_Response>

        return GlobalSharePref.dataStations
    }

    override fun setData() {
        // Throws if the fragment was not built with open, which puts the argument under this same
        // key.
        mArgumentDataPrint = arguments?.getSerializable("DataPrint") as PrintQArgument
        checkTypeButton = mArgumentDataPrint.stateButton
        // Example: stateButton 6 with popupComment true hides type and HN, shows create
        // appointment and ordering, and hides confirm. Any code other than 6, 7, 9 and 10 shows
        // type and HN and hides create appointment. Flags that a branch does not set keep their
        // current value.
        when (checkTypeButton) {
            7 -> {
                showTypeQ = false
                showButtonCreateQAppointment = true
                showButtonOrdering = false
                showButtonConfirm = false
            }
            6 -> {
                showTypeQ = checkTypeButton != 6
                showButtonCheckHN = checkTypeButton != 6
                showButtonCreateQAppointment = checkTypeButton == 6
                showButtonOrdering = true
                showButtonConfirm = !SetParameter.popupComment
            }
            9 -> {
                showTypeQ = true
                showButtonCheckHN = false
                showButtonOrdering = true
            }
            10 -> {
                showTypeQ = false
                showButtonCheckHN = false
                showButtonOrdering = true
            }
            else -> {
                showTypeQ = checkTypeButton != 6
                showButtonCheckHN = checkTypeButton != 6
                showButtonCreateQAppointment = checkTypeButton == 6
                showButtonOrdering = true
            }
        }
        topic =
            GlobalSharePref.languageConfigFile.print_q_page.txt_topic_select_department


        /**Take q_id from the station list of the queue */
        mArgumentDataPrint.dataQueue.station_list.let {
            // The loop leaves the last station's queue_id, but the socket q_id assigned just after
            // replaces it, so the socket value is the id the transfer sends.
            it.forEach {
                queueID = it.queue_id
            }
        }

        /**Set q_id from socket */
        queueID = mArgumentDataPrint.dataQSocket.q_id

    }

    /**
     * Items must not be empty, because every branch other than mode 1 reads items[0].
     */
    private fun clickConfirm(
        items: List<M_DepartmentRequest>,
        station_id: ArrayList<Int>,
        tabType: String,
        customerID: Int,
        queueTypeID: Int
    ) {
        // A value of -1 marks that no mode has been seen yet; the first item sets it, and any item
        // with a different mode clears checkItems.
        var checkItems = true
        var checkModeValue = -1
        items.forEach {
            if (checkModeValue == -1) {
                checkModeValue = it.station_mode
            }
            if (checkModeValue != it.station_mode) {
                checkItems = false
            }
        }

        // The alert does not return, so dispatch still follows the first item's mode. Example:
        // modes [0, 1] show the alert and then take the mode 0 path.
        if (!checkItems) {
            alertDialogNegative(
                requireContext(),
                resources.getString(R.string.txt_transfer_department_notsame_type)
            )
        }

        // Mode 0 sends the whole list at once, with station id -1, to every listener the host
        // implements. Mode 1 makes one call per item, with its own station id and an empty list.
        // Any other mode goes to the print listener the same way as mode 0.
        when (checkModeValue) {
            0 -> {
                callBackPrintQAppointment?.apply {
                    onClickConfirm(
                        null, station_id, tabType, customerID,
                        queueTypeID, ArrayList(items)
                    )
                }

                callBackManageQ?.apply {
                    callBackTransferDepartment(
                        -1, queueID, "", ArrayList(items)
                    )
                }

                if (SetParameter.printTransferDepartment) {
                    callBackPrintQ?.onClickConfirmTransferQDepartment(
                        -1,
                        queueID,
                        items[0].station_name,
                        ArrayList(items)
                    )
                } else {
                    callBackPrintQ?.onClickConfirmTransferQDepartment(
                        -1,
                        queueID,
                        items[0].station_name,
                        ArrayList(items)
                    )
                }

            }
            1 -> {

                // Example: two mode 1 items with ids 5 and 8 make two calls, (5, queueID, name,
                // []) and (8, queueID, name, []).
                for (department in items) {
                    if (department.station_mode == 1) {
                        callBackPrintQ?.onClickConfirmTransferQDepartment(
                            department.station_id,
                            queueID,
                            department.station_name,
                            ArrayList()
                        )
                    }
                }
            }
            else -> {
                callBackPrintQ?.onClickConfirmTransferQDepartment(
                    -1,
                    queueID,
                    items[0].station_name,
                    ArrayList(items)
                )
            }

        }

    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each listener is set only if the host activity implements it, so a host that implements
        // several receives several calls in clickConfirm's mode 0 path.
        if (activity is CallBackListener) {
            callBackPrintQ = activity as CallBackListener?
        }

        if (activity is CallBackTransferRoomListener) {
            callBackManageQ = activity as CallBackTransferRoomListener?
        }

        if (activity is CallBackPrintQAppointmentListener) {
            callBackPrintQAppointment = activity as CallBackPrintQAppointmentListener?
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are looked up before init runs.
        findViewById(view)
        init()
    }

    companion object {
        /**
         * Builds the fragment with its argument under the key that setData reads.
         */
        fun open(argumentData: PrintQArgument) = PrintQDepartmentsFragment().apply {
            arguments = Bundle().apply {
                putSerializable("DataPrint", argumentData)
            }
        }
    }
}
