/*
 * Shows a list of departments for moving a queue entry to another station, and sends the user's
 * choice to the server. setupData reads the serialized DepartmentArgument and fills the header
 * fields: HN number, queue number, times and queueID. queueID comes from either the argument's
 * queue or its queueSocket. Confirming one item passes through confirm, which requires that all
 * chosen stations share one station_mode. A shared mode of 1 leads to a room lookup through
 * getRoomListByStation and then setTransferRoom. Any other mode leads to setTransfers and, on
 * success, a success dialog that closes itself. Each path ends with the host activity's
 * OnClickConfirmListener.onFinish, so the host must implement that interface before the fragment
 * attaches.
 */
package queq.hospital.counter.activity.department

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.connect.service.CheckResult
import com.connect.service.DialogCreate
import com.connect.service.TokenException

import com.google.gson.reflect.TypeToken

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.common.BaseMultiSelectItemFragment
import queq.hospital.counter.dialog.QueqSuccessDialog
import queq.hospital.counter.helper.MultiStation
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.TimeCal
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.requestmodel.MAssignRoom
import queq.hospital.counter.requestmodel.MDepartmentRequest2
import queq.hospital.counter.requestmodel.MStationID
import queq.hospital.counter.requestmodel.M_DepartmentRequest
import queq.hospital.counter.responsemodel.MGetRoomListByStationResponse
import queq.hospital.counter.responsemodel.M_Department_Response
import queq.hospital.counter.responsemodel.M_Submit_Response
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.concatHNCode

import retrofit2.Call

import service.library.connection.NetworkConnect
import service.library.connection.listener.CallBack

import timber.log.Timber

/**
 * The fragment is also its own multi-select listener: getCallbackMultiSelectItemListener returns
 * this, so the base class sends back, cancel and confirm clicks to the overrides below.
 */
class DepartmentFragment : BaseMultiSelectItemFragment<M_Department_Response>(),
        BaseMultiSelectItemFragment.ClickMenuMultiSelectItemListener<M_Department_Response> {

    /**
     * Set in onAttach from the host context and used to hand control back once an assignment ends.
     */
    private var onClickConfirmListener: OnClickConfirmListener? = null

    /**
     * Delegates.notNull makes any read before setupData assigns it throw IllegalStateException.
     */
    private var mArgument: DepartmentArgument by Delegates.notNull()

    private var buttonTransfer = 0

    /**
     * Stays 0 when the argument carries neither queue nor queueSocket, and that 0 is then sent as
     * queue_id by both assignment calls.
     */
    private var queueID = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement OnClickConfirmListener makes attach fail with
        // IllegalArgumentException, so the listener is set before any click can arrive.
        onClickConfirmListener = context as? OnClickConfirmListener
                ?: throw IllegalArgumentException("implement OnClickConfirmListener::class.java")
    }

    override fun setupData() {
        Timber.i("DepartmentFragment ---> : click print queue")
        Timber.i("languageCodePrint: " + MultiStation.printLangCode)
        Timber.i("languageCodeFile: " + MultiStation.languageCode)
        Timber.i("ConfigFile: " + MultiStation.languageConfigFile.main_page.txt_menu_refresh)
        Timber.i("ConfigFilePrint: " + MultiStation.languageConfigFilePrint.main_page.txt_menu_refresh)
        Timber.i("ChangePrint: " + MultiStation.changePrintLang)

        // The non-null cast throws if the arguments or the key are missing; newInstance stores the
        // argument under this same key.
        mArgument = arguments?.getSerializable("department_argument") as DepartmentArgument

        buttonTransfer = mArgument.buttonTransfer

        title = MultiStation.languageConfigFile.transfer_page.txt_title_transfer

        // The page title is also written into the shared MultiStation state, where other screens
        // can read it.
        MultiStation.customerPatientType = title

        // Both numbers start as the raw HN code, so the group header is shown only for a non-empty
        // HN code; the queue and queueSocket blocks below overwrite these defaults.
        hnNumber = mArgument.HNCode
        qNumber = mArgument.HNCode
        showGroupHeader = !qNumber.isNullOrEmpty()
        showTypeQ = false
        showLanguage = false
        showButtonCancel = false



        val queue = mArgument.queue
        if (queue != null) {
            // Each pass overwrites queueID and the two time fields, so only the last entry of
            // station_list counts; an empty list leaves queueID at 0 and the times unchanged.
            for (i in 0 until queue.station_list.size) {
                queueID = queue.station_list[i].queue_id
                queTime = queue.station_list[i].create_time
                // The date and the time are joined with one space before the difference is
                // computed; context!! requires the fragment to be attached.
                queTimeOut = TimeCal.getDiffTime(queue.station_list[i].create_date + " " + queue.station_list[i].create_time, context!!).trim()
            }


            qNumber = queue.queue_number_text

            if (!queue.hn_code.isNullOrEmpty()) {
                // When customer_id is not 1, the argument's HN code goes through concatHNCode.
                // When it is 1, the raw hn_code is used only if scanHNNumber is set; otherwise the
                // value from above is kept.
                if (queue.customer_id != 1) {
                    hnNumber = mArgument.HNCode.concatHNCode()
                } else {
                    if (scanHNNumber) {
                        hnNumber = queue.hn_code
                    }
                }
            }

            showButtonCancel = false
            showGroupHeader = true

        }

        // This block runs after the queue block, so when both are present the socket's queue id,
        // number and times win.
        val queueSocket = mArgument.queueSocket
        if (queueSocket != null) {

            queueID = queueSocket.q_id
            qNumber = queueSocket.q_no
            queTime = queueSocket.time
            queTimeOut = TimeCal.getDiffTime(queueSocket.time, context!!)
            // Same HN rule as above, except that the formatted value comes from the socket's own
            // hn_code rather than from the argument.
            if (!queueSocket.hn_code.isNullOrEmpty()) {
                if (queueSocket.customer_id != 1) {
                    hnNumber = queueSocket.hn_code.concatHNCode()
                } else if (scanHNNumber) {
                    hnNumber = queueSocket.hn_code
                }
            }

            showButtonCancel = false
            showGroupHeader = true

        }


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hidePrinter = false
        multiSelect = false
        mConfirmButton.text = MultiStation.languageConfigFile.select_room_page.btn_confirm

        mTvStationName.visibility = View.GONE

        // The timeout label is hidden whenever the computed difference text starts with "-", in
        // all three branches. The number label is shown explicitly only in scanHN mode and is
        // hidden when there is no queue number.
        if(!qNumber.isNullOrEmpty()){
            if(SetParameter.scanHN){
                mTvNumber.visibility = View.VISIBLE
                mTvQueueTime.visibility = View.VISIBLE
                if(queTimeOut.startsWith("-")) {
                    mTvQueueTimeOut.visibility = View.GONE
                } else {
                    mTvQueueTimeOut.visibility = View.VISIBLE
                }
            }else{
                if(SetParameter.customerSubmitQueue){
                    mTvQueueTime.visibility = View.VISIBLE
                    if(queTimeOut.startsWith("-")) {
                        mTvQueueTimeOut.visibility = View.GONE
                    } else {
                        mTvQueueTimeOut.visibility = View.VISIBLE
                    }
                }else{

                    if(queTimeOut.startsWith("-")) {
                        mTvQueueTimeOut.visibility = View.GONE
                    } else {
                        mTvQueueTimeOut.visibility = View.VISIBLE
                    }
                }

            }

        }else{
            mTvNumber.visibility = View.GONE
        }

        // INVISIBLE hides the confirm group but keeps its layout space when there is nothing to
        // choose.
        if (mArgument.departments.isEmpty()) {
            viewGroupConfirmButton.visibility = View.INVISIBLE
        }
    }

    override fun getItems(): MutableList<M_Department_Response> = mArgument.departments

    override fun getTypeTokenGson() = object : TypeToken<ArrayList<M_Department_Response>>() {}.type

    /**
     * Spaces anywhere in the name become underscores, e.g. prefixFile "OPD A" gives
     * "DepartmentFragment_OPD_A.json".
     */
    override fun getFileCache() = "DepartmentFragment_${mArgument.prefixFile}.json".replace(" ", "_")

    override fun getCallbackMultiSelectItemListener() = this

    /**
     * In customer-submit mode the whole activity closes; otherwise the host decides what happens
     * through onFinish.
     */
    override fun onClickBack() {
        if (SetParameter.customerSubmitQueue) {
            activity?.finish()
        } else {
            onClickConfirmListener?.onFinish()
        }
    }

    override fun onClickCancel() {}

    override fun onClickConfirm(items: MutableList<M_Department_Response>) {

    }

    /**
     * A null item does nothing. In customer-submit mode the tab type is blanked and the queue type
     * comes from the argument's tabType; otherwise the caller's tabType is used and the queue type
     * is -1.
     */
    override fun onClickConfirm(item: M_Department_Response?, number: String, language: String, tabType: String) {
        if (item != null) {
            var lstDepartment = listOf(item).map {
                M_DepartmentRequest().apply {
                    station_id = it.station_id
                    station_code = it.station_code
                    station_mode = it.station_mode
                }
            }



            if (SetParameter.customerSubmitQueue) {
                confirm(ArrayList(lstDepartment), number, language, "", mArgument.tabType)
            } else {
                confirm(ArrayList(lstDepartment), number, language, tabType, -1)
            }
        }
    }


    /**
     * The host activity implements this. onFinish is called after a room or station assignment,
     * when a station does not have exactly one room, and on back in non-submit mode.
     */
    interface OnClickConfirmListener {
        fun onSuccessfully(isSelect: Boolean, stations: List<Int>, number: String, language: String, tabType: String, queueType: Int, customerLevelID: Int)
        fun onFinish()
    }


    /**
     * Shown when confirm is pressed with no selection. isAllCaps is set after show() because
     * getButton returns the button only once the dialog is shown.
     */
    override fun onClickConfirmItemEmpty() {
        val dialog = AlertDialog.Builder(activity!!)
                .setMessage(MultiStation.languageConfigFile.alert_dialog.txt_alert_transfer)
                .setPositiveButton(MultiStation.languageConfigFile.alert_dialog.txt_dialog_ok) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
        dialog.show()
        // Setting isAllCaps to false keeps the localized button text as written instead of
        // upper-casing it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
    }


    /**
     * Checks that all chosen stations share one mode, then picks the request by that shared mode.
     */
    private fun confirm(station: List<M_DepartmentRequest>, number: String, language: String, tabType: String, queueType: Int) {

        var status1 = 1

        // All selected stations must share the same station mode
        var stationMode = -1
        // The first station sets the expected mode, and any other value marks a mismatch. For
        // example, modes [0, 0, 1] set status1 to 0 and show the alert instead of sending
        // anything.
        station.forEach {
            if (stationMode == -1) stationMode = it.station_mode
            if (stationMode != it.station_mode)
                status1 = 0
        }

        if (status1 != 1) {
            val create = DialogCreate(context)
            val string: String? = context?.getResources()?.getString(R.string.txt_transfer_department_notsame_type)
            create.Alert(string)
            return
        }

        // An empty list leaves stationMode at -1 and reaches the else branch, which calls
        // setTransfers with no stations.
        when (stationMode) {
            0 -> {
                setTransfers(queueID, ArrayList(station))
            }
            1 -> {
                // Only the first mode-1 station is looked up, and the return keeps the activity
                // open while that request runs.
                for (item in station) {
                    if (item.station_mode == 1) {
                        getRoomListByStation(item.station_id)
                        return
                    }
                }

                activity?.finish()
            }
            else -> {

                setTransfers(queueID, ArrayList(station))
            }
        }

    }

    private fun getRoomListByStation(station_id: Int) {
        // The request carries the user token from MultiStation, and the result comes back through
        // the CallBack.
        NetworkConnect(activity, URLRequest.getEndPointThonburi(context!!), CallService::class.java).let {
            it.callService((it.service() as CallService).getRoomListByStation(MultiStation.getUserToken(), MStationID(station_id)),
                    object : CallBack<MGetRoomListByStationResponse> {
                        override fun onSuccess(call: Call<MGetRoomListByStationResponse>, response: MGetRoomListByStationResponse) {
                            // Exactly one room is assigned directly. Zero or several rooms skip
                            // the assignment and go straight to onFinish.
                            if (response.room_list.size == 1) {
                                setTransferRoom(queueID, response.room_list[0].room_id)
                            } else {
                                onClickConfirmListener?.onFinish()
                            }
                        }

                        override fun onError(call: Call<MGetRoomListByStationResponse>, t: Throwable) {
                            // On error only a toast is shown, and onFinish is not called, so the
                            // screen stays open.
                            Toast.makeText(context, "Submit error on transfer room, " + t.message, Toast.LENGTH_LONG).show()
                        }
                    }
            )
        }
    }


    private fun setTransferRoom(queue_id: Int, room_id: Int) {
        NetworkConnect(activity, URLRequest.getEndPointThonburi(context!!), CallService::class.java).let {
            it.callService(it.service().assignRoomV2(MultiStation.getUserToken(), MAssignRoom(queue_id, room_id, false)),
                    object : CallBack<M_Submit_Response> {
                        // A null response or a failed return code still ends with onFinish; a
                        // failed code first shows the server message. A TokenException from the
                        // result check is caught and printed, and onFinish still runs.
                        override fun onSuccess(call: Call<M_Submit_Response>, response: M_Submit_Response?) {
                            response?.let {
                                try {
                                    if (!CheckResult.checkSusscess(it.return_code)) {
                                        Toast.makeText(context, it.return_message, Toast.LENGTH_LONG).show()
                                    }
                                } catch (e: TokenException) {
                                    e.printStackTrace()
                                }
                            }
                            onClickConfirmListener?.onFinish()
                        }

                        override fun onError(call: Call<M_Submit_Response>, t: Throwable) {
                            Toast.makeText(context, "Submit error on transfer room, " + t.message, Toast.LENGTH_LONG).show()
                        }
                    }
            )
        }
    }

    private fun setTransfers(queue_id: Int, station_list: ArrayList<M_DepartmentRequest>) {
        // The request sets come_back to false and Status_Queue to 10, and carries the chosen
        // station list for queueID.
        val assignStationObject = MDepartmentRequest2()
        assignStationObject.queue_id = queue_id
        assignStationObject.set_come_back(false)
        assignStationObject.station_list = station_list
        assignStationObject.setStatus_Queue(10)

        NetworkConnect(activity, URLRequest.getEndPointThonburi(context!!), CallService::class.java).let {
            it.callService((it.service() as CallService).assignStationV2(MultiStation.getUserToken(), assignStationObject),
                    object : CallBack<M_Submit_Response> {
                        override fun onSuccess(call: Call<M_Submit_Response>, response: M_Submit_Response?) {
                            response?.let {
                                try {
                                    // A failed code shows the server message in an alert and does
                                    // not call onFinish, so the user can pick again. Success opens
                                    // the success dialog only while a listener is set.
                                    if (!CheckResult.checkSusscess(it.return_code)) {
                                        AlertDialog.Builder(activity!!)
                                                .setMessage(it.return_message)
                                                .setPositiveButton("OK") { dialog, _ ->
                                                    dialog.dismiss()
                                                }
                                                .show()
                                    } else {
                                        if (onClickConfirmListener != null) {
                                            openDialogSuccess()
                                        }
                                    }
                                } catch (e: TokenException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        override fun onError(call: Call<M_Submit_Response>, t: Throwable) {}
                    })
        }
    }

    /**
     * The dialog dismisses itself after 2000 ms. Its dismiss listener removes the pending
     * runnable, so a manual dismissal leaves nothing queued. Either way, onFinish runs exactly
     * once per dismissal, and the !! relies on the listener that onAttach set.
     */
    private fun openDialogSuccess() {
        context?.let {
            val dialog = QueqSuccessDialog(it, "ADD_SUCCESS")
            dialog.show()

            val dismissRunnable = Runnable { if (dialog.isShowing) dialog.dismiss() }
            val handler = Handler()
            dialog.setOnDismissListener {
                handler.removeCallbacks(dismissRunnable)
                onClickConfirmListener!!.onFinish()
            }
            handler.postDelayed(dismissRunnable, (2 * 1000).toLong())
        }
    }

    companion object {

        /**
         * The factory puts the argument in the bundle under the key setupData reads;
         * putSerializable requires DepartmentArgument to be Serializable.
         */
        fun newInstance(department: DepartmentArgument): DepartmentFragment {
            val fragment = DepartmentFragment()
            val bundle = Bundle()
            bundle.putSerializable("department_argument", department)
            fragment.arguments = bundle
            return fragment
        }
    }

}
