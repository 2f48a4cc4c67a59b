/*
 * Shows a list of departments for printing a queue ticket and hands the chosen department back to
 * the hosting activity. newInstance packs a DepartmentArgument into the arguments bundle.
 * setupData unpacks it and uses the SetParameter settings and the HN code to set the display flags
 * and queue fields inherited from BaseMultiSelectItemFragment; onViewCreated then hides views to
 * match. The base class gets the list from getItems and reports taps through the listener methods.
 * Confirming one item builds a station request, passes its station ID to the host's
 * OnClickListener.onSuccessfully and finishes the activity.
 */
package queq.hospital.counter.activity.main.print.queue

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.connect.service.CheckResult
import com.connect.service.TokenException

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.activity.department.DepartmentArgument
import queq.hospital.counter.activity.main.print.patientType.PatientTypeFragment
import queq.hospital.counter.common.BaseMultiSelectItemFragment
import queq.hospital.counter.dialog.QueqSuccessDialog
import queq.hospital.counter.helper.MultiStation
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.TimeCal
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.requestmodel.MAssignRoom
import queq.hospital.counter.requestmodel.M_DepartmentRequest
import queq.hospital.counter.responsemodel.M_Department_Response
import queq.hospital.counter.responsemodel.M_Submit_Response
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.concatHNCode

import retrofit2.Call

import service.library.connection.NetworkConnect
import service.library.connection.listener.CallBack

import timber.log.Timber

class PrintDepartmentFragment : BaseMultiSelectItemFragment<M_Department_Response>(),
    BaseMultiSelectItemFragment.ClickMenuMultiSelectItemListener<M_Department_Response> {

    /**
     * Set in setupData; reading it before then throws IllegalStateException through
     * Delegates.notNull.
     */
    private var mArgument: DepartmentArgument by Delegates.notNull<DepartmentArgument>()
    /**
     * Host callback captured in onAttach; every later use goes through it.
     */
    private var onClickConfirmListener: OnClickListener? = null
    private var queueID = 0
    private var buttonTransfer = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time when the host context does not implement OnClickListener.
        onClickConfirmListener = context as? OnClickListener
                ?: throw IllegalArgumentException("implement OnClickListener::class.java")
    }

    override fun setupData() {
        Timber.i("DepartmentFragment ---> : click print queue")
        Timber.i("languageCodePrint: " + MultiStation.printLangCode)
        Timber.i("languageCodeFile: " + MultiStation.languageCode)
        Timber.i("ConfigFile: " + MultiStation.languageConfigFile.main_page.txt_menu_refresh)
        Timber.i("ConfigFilePrint: " + MultiStation.languageConfigFilePrint.main_page.txt_menu_refresh)
        Timber.i("ChangePrint: " + MultiStation.changePrintLang)


        // The key must match the one written in newInstance; the cast throws if the bundle or its
        // entry is missing.
        mArgument = arguments?.getSerializable("department_argument") as DepartmentArgument
        buttonTransfer = mArgument.buttonTransfer

        setTitle(MultiStation.languageConfigFile.print_q_page.txt_title_print_q)
        MultiStation.customerPatientType = title
        hnNumber = mArgument.hnCode

        // The flags are chosen from a tree of conditions: the submit mode first, then scanHN, then
        // customerSubmitQueue, then whether an HN code was passed in.
        if(SetParameter.submitQueue == "department") {
            if (SetParameter.scanHN) {

                if (!SetParameter.customerSubmitQueue) {
                    if (!mArgument.hnCode.isNullOrEmpty()) {
                        isShowGroupHeader = false
                        isShowInputHN = SetParameter.refNoSubmitQueue != "hide"
                        isShowLanguage = true
                        // substringAfter strips the prefix, so "HN: 12345" shows as the HN label
                        // plus "12345"; a code without "HN: " is kept whole.
                        qNumber = MultiStation.languageConfigFile.main_page.txt_hn_code+" "+mArgument.hnCode.substringAfter("HN: ")

                    } else {
                        isShowLanguage = !SetParameter.customerSubmitQueue
                        isShowGroupHeader = false
                        isShowInputHN = SetParameter.refNoSubmitQueue != "hide"
                    }
                    hnNumber = mArgument.hnCode
                    isShowTypeQ = true
                } else {
                    if (!mArgument.hnCode.isNullOrEmpty()) {
                        isShowGroupHeader = true
                        isShowInputHN = false
                        isShowLanguage = false
                        qNumber = MultiStation.languageConfigFile.main_page.txt_hn_code+" "+mArgument.hnCode.substringAfter("HN: ")

                    } else {
                        isShowLanguage = !SetParameter.customerSubmitQueue
                        isShowGroupHeader = false
                        isShowInputHN = SetParameter.refNoSubmitQueue != "hide"
                    }
                    hnNumber = mArgument.hnCode
                }
            }else{
                if (SetParameter.customerSubmitQueue) {
                    if (!mArgument.hnCode.isNullOrEmpty()) {
                        isShowGroupHeader = true
                        isShowInputHN = false
                        qNumber = MultiStation.languageConfigFile.main_page.txt_hn_code+" "+mArgument.hnCode.substringAfter("HN: ")

                    }else{
                        // qNumber here is the value held before the queue data below is applied,
                        // so the header depends on earlier state.
                        isShowGroupHeader = qNumber.isNullOrEmpty().not()
                        isShowLanguage = false
                        isShowTypeQ = false
                        isShowInputHN = false
                    }

                }else {
                    isShowGroupHeader = qNumber.isNullOrEmpty().not()
                    isShowTypeQ = true
                    isShowLanguage = true
                    isShowInputHN = SetParameter.refNoSubmitQueue != "hide"
                }
            }
        }else {
            isShowGroupHeader = qNumber.isNullOrEmpty().not()
            isShowLanguage = false
            isShowTypeQ = false

        }

        isShowButtonCancel = false
        // REST queue data overrides the flags set above: the cancel button is hidden and the
        // header is forced on.
        mArgument.queue?.let { queue ->

            queue.station_list.indices.forEach { i ->

                val m_station_list  = queue.station_list[i]
                queueID = m_station_list.queue_id
                queTime =  m_station_list.create_time
                // Date and time are joined with a space before the difference is computed; the
                // result is trimmed because onViewCreated checks its first character.
                queTimeOut =  TimeCal.getDiffTime(m_station_list.create_date+" "+ m_station_list.create_time,context!!).trim()


            }
            qNumber = queue.queue_number_text

            if (!queue.hn_code.isNullOrEmpty()) {
                // Customer ID 1 shows the raw HN code, and only when scanHNNumber is set; other
                // customers get the concatenated form.
                if (queue.customer_id != 1) {
                    hnNumber = concatHNCode(queue.hn_code)
                } else {
                    if(scanHNNumber){
                        hnNumber = queue.hn_code
                    }

                }
            }
            isShowButtonCancel = false
            isShowGroupHeader = true
        }

        // Socket queue data is applied after the REST data, so when both are present these values
        // win.
        mArgument.queueSocket?.let { queue ->
            queueID = queue.q_id
            qNumber = queue.q_no
            queTime = queue.time
            queTimeOut = TimeCal.getDiffTime(queue.time,context!!)

            if (!queue.hn_code.isNullOrEmpty()) {
                if (queue.customer_id != 1) {
                    hnNumber = concatHNCode(queue.hn_code)
                } else {
                    if(scanHNNumber){
                        hnNumber = queue.hn_code
                    }

                }
            }

            isShowButtonCancel = false
            isShowGroupHeader = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hidePrinter = false
        isMultiSelect = false
        mConfirmButton.text = MultiStation.languageConfigFile.select_room_page.btn_confirm
        mTvStationName.visibility = View.GONE

        // Only runs after setupData has filled qNumber; without a queue number the number view is
        // hidden instead.
        if(qNumber.isNullOrEmpty().not()){
            if (SetParameter.scanHN){
                mTvNumber.visibility = View.GONE
                mTvQueueTimeOut.visibility = View.GONE
                mTvQueueTime.visibility = View.GONE
            }
            else{
                if(SetParameter.customerSubmitQueue){
                    mTvNumber.visibility = View.GONE
                    mTvQueueTime.visibility = View.GONE
                    mTvQueueTimeOut.visibility = View.GONE
                }else{
                    // A leading minus in the time-difference text hides the timeout view.
                    if(queTimeOut.startsWith("-")){
                        mTvQueueTimeOut.visibility = View.GONE
                    }else{
                        mTvQueueTimeOut.visibility = View.VISIBLE
                    }
                }

            }
        }else {
            mTvNumber.visibility = View.GONE
        }

        if (mArgument.departments.isEmpty()) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            viewGroupConfirmButton.visibility = View.INVISIBLE
        }
    }

    override fun getItems(): List<M_Department_Response> {
        return mArgument.departments
    }

    override fun getTypeTokenGson(): Type {
        // The anonymous TypeToken subclass keeps the generic element type at runtime so Gson can
        // rebuild the cached list despite erasure.
        return object : TypeToken<ArrayList<M_Department_Response>>() {}.type
    }

    override fun getFileCache(): String {
        // Spaces are replaced after interpolation, so prefix "OPD Main" gives
        // "PrintDepartmentFragment_OPD_Main.json".
        return "PrintDepartmentFragment_${mArgument.prefixFile}.json".replace(" ", "_")
    }

    override fun getCallbackMultiSelectItemListener(): BaseMultiSelectItemFragment.ClickMenuMultiSelectItemListener<M_Department_Response>? {
        return this
    }

    override fun onClickBack() {
        if(SetParameter.customerSubmitQueue){
            // With buttonTransfer 3, back goes to PatientTypeFragment with a fresh argument
            // carrying the stations, the typed HN, the customer ID and the queue type, instead of
            // closing the screen.
            if (mArgument.buttonTransfer == 3) {
                fragmentManager!!.beginTransaction().replace(
                        R.id.contentContainer,PatientTypeFragment.newInstance(DepartmentArgument(MultiStation.stations.station_list, null, null, 3,
                        mTvInputHN.text.toString(),
                        mArgument.customerID,
                        queueType,
                        0,
                        MultiStation.stationName))
                ).commit()
            }else{
                activity?.finish()
            }
        }else {
            onClickConfirmListener?.onFinish()
        }
    }

    override fun onClickConfirmItemEmpty() {

        val dialog = activity?.let {
            AlertDialog.Builder(it)
                    .setMessage(MultiStation.languageConfigFile.alert_dialog.txt_alert_transfer)
                    .setPositiveButton(MultiStation.languageConfigFile.alert_dialog.txt_dialog_ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create()
        }
        dialog?.show()
        // The button is read only after show(), once the dialog's views exist, so isAllCaps can be
        // applied to it.
        val button = dialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
        button.isAllCaps = false

    }

    override fun onClickConfirm(items: List<M_Department_Response>) {

    }

    override fun onClickConfirm(
        item: M_Department_Response?,
        number: String,
        language: String,
        tabType: String
    ) {
        item?.let {
            // The single tapped department is wrapped in a list so confirm can take the same list
            // form as a multi-select.
            val listStationsRequest = listOf(it).map { item ->
                M_DepartmentRequest().apply {
                    station_id = item.station_id
                    station_code = item.station_code
                    station_mode = item.station_mode
                }


            }

            // In customer-submit mode the tab string is sent empty and the argument's tabType goes
            // as the queue type; otherwise the tapped tab is sent and the queue type is -1.
            if(SetParameter.customerSubmitQueue){
                confirm(ArrayList(listStationsRequest), number, language, "",mArgument.tabType)
            }else {
                confirm(ArrayList(listStationsRequest), number, language, tabType, -1)
            }

        }

    }
    override fun onClickCancel() {

    }

    private fun confirm(
        items: List<M_DepartmentRequest>,
        number: String,
        language: String,
        tabType: String,
        queueType: Int
    ) {
        // isSelect is always true here, and only the station IDs are passed on; the activity is
        // finished right after the host is notified.
        onClickConfirmListener?.onSuccessfully(
                true, ArrayList(items.map { it.station_id }), number, language, tabType,mArgument.customerID,queueType)
        activity?.finish()
    }

    // Moves the queue to another room through the API
    private fun setTransferRoom(queue_id: Int, room_id: Int) {
        // The service interface is built against the endpoint from URLRequest and called with the
        // current user token.
        val connect = NetworkConnect(activity,
                URLRequest.getEndPointThonburi(context!!), CallService::class.java)
        connect.callService(
                (connect.service() as CallService).assignRoomV2(
                        MultiStation.userToken, MAssignRoom(queue_id, room_id, false))
                , object : CallBack<M_Submit_Response?> {

            override fun onSuccess(call: Call<M_Submit_Response?>, response: M_Submit_Response?) {
                if (response != null) {
                    try {
                        // checkSusscess can throw TokenException, which is caught and only
                        // printed, so onFinish below still runs.
                        if (!CheckResult.checkSusscess(response.return_code)) {
                            Toast.makeText(context, response.return_message, Toast.LENGTH_LONG).show()
                        }
                    } catch (e: TokenException) {
                        e.printStackTrace()
                    }
                }
                // Runs for every success callback, including a null response or a failed return
                // code; onError shows a toast and does not call it.
                onClickConfirmListener?.onFinish()
            }

            override fun onError(call: Call<M_Submit_Response?>, t: Throwable) {
                Toast.makeText(context, "Submit error on transfer room, ${t.message}", Toast.LENGTH_LONG).show()
            }

        })
    }

    /**
     * Shows a success dialog that closes itself after a delay; both ways of closing end in the
     * host's onFinish.
     */
    private fun openDialogSuccess() {
        if (context != null) {
            val dialog = QueqSuccessDialog(context!!, "ADD_SUCCESS")
            dialog.show()

            val runnable = Runnable {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            val handler = Handler()
            // Removing the pending runnable on dismiss stops a stale dismiss if the user closes
            // the dialog first; onFinish is reached on either path.
            dialog.setOnDismissListener {
                handler.removeCallbacks(runnable)
                onClickConfirmListener!!.onFinish()
            }
            // Auto-dismiss fires after 2000 ms on the looper of the thread that created the
            // Handler.
            handler.postDelayed(runnable, 2000)
        }

    }

    /**
     * Must be implemented by the host activity; onAttach enforces it.
     */
    interface OnClickListener {

        fun onSuccessfully( isSelect: Boolean, stations: List<Int>, number: String,
                            language: String, tabType: String,queueType: Int,customerLevelID: Int)
        fun onFinish()
    }

    companion object {
        /**
         * Stores the argument under the same key setupData reads, so the fragment can rebuild its
         * state from the bundle.
         */
        fun newInstance(department: DepartmentArgument): PrintDepartmentFragment {
            val fragment = PrintDepartmentFragment()
            val bundle = Bundle()
            bundle.putSerializable("department_argument", department)
            fragment.arguments = bundle
            return fragment
        }

    }
}
