/*
 * Shows a room list for one station, lets the user pick a room, and hands that choice to the host
 * activity so a queue ticket can be issued. The base multi-select fragment drives the screen:
 * setupData reads the PrintQueueArgument from the arguments and uses the SetParameter flags
 * scanHN, customerSubmitQueue and refNoSubmitQueue to decide whether the HN header and HN input
 * show. onViewCreated then hides the widgets this screen does not use and labels the confirm
 * button. The listener built in getCallbackMultiSelectItemListener passes back, confirm and
 * empty-selection events to OnPrintQueueListener, which the host must implement. setupData has to
 * run before any confirm, because confirm reads mArgument.
 */
package queq.hospital.counter.activity.main.print.queue

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.google.gson.reflect.TypeToken
import com.orhanobut.hawk.Hawk

import java.lang.reflect.Type

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.activity.checker.que.QueDataSource
import queq.hospital.counter.activity.main.LoadDataPresenter
import queq.hospital.counter.activity.main.print.patientType.PatientTypeFragment
import queq.hospital.counter.common.BaseMultiSelectItemFragment
import queq.hospital.counter.helper.MultiStation
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.responsemodel.M_Room_Response
import queq.hospital.counter.responsemodel.ResponseCustomerTypeList
import queq.hospital.counter.service.CallService
import queq.hospital.counter.service.ConnectivityReceiver

import service.library.app.DialogCreate
import service.library.connection.NetworkConnect

import timber.log.Timber

class PrintQueueFragment : BaseMultiSelectItemFragment<M_Room_Response>() {

    private val networkConnect: NetworkConnect<CallService> by lazy {
        NetworkConnect(context, URLRequest.getEndPointThonburi(context!!), CallService::class.java)
    }

    private var mOnPrintQueueListener: OnPrintQueueListener? = null
    /**
     * Delegates.notNull makes any read of this before setupData assigns it throw
     * IllegalStateException.
     */
    private var mArgument: PrintQueueArgument by Delegates.notNull()
    private var dataPrintQueue: LoadDataPresenter by Delegates.notNull()
    private var loadData: QueDataSource by Delegates.notNull()

    companion object {
        @JvmStatic
        fun newInstance(argument: PrintQueueArgument): PrintQueueFragment {
            // The argument goes under "print_queue_argument", the same key setupData reads, so
            // PrintQueueArgument has to be Serializable.
            val fragment = PrintQueueFragment()
            val bundle = Bundle()
            bundle.putSerializable("print_queue_argument", argument)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement OnPrintQueueListener fails at once, rather
        // than leaving every later callback to do nothing.
        mOnPrintQueueListener = context as? OnPrintQueueListener
                ?: throw IllegalArgumentException("implement OnPrintQueueListener::class.java")
    }

    override fun setupData() {
        Timber.i("PrintQueueFragment ---> : ")
        Timber.i("languageCodePrint: " + MultiStation.printLangCode)
        Timber.i("languageCodeFile: " + MultiStation.languageCode)
        Timber.i("ConfigFile: " + MultiStation.languageConfigFile.main_page.txt_menu_refresh)
        Timber.i("ConfigFilePrint: " + MultiStation.languageConfigFilePrint.main_page.txt_menu_refresh)
        Timber.i("ChangePrint: " + MultiStation.changePrintLang)

        // The cast is not nullable, so a fragment created without newInstance throws here instead
        // of carrying a null argument.
        mArgument = arguments?.getSerializable("print_queue_argument") as PrintQueueArgument

        // Customers who submit for themselves see the select-room title and staff see the
        // print-queue title. A missing label becomes an empty string.
        title = if (SetParameter.customerSubmitQueue) {
            MultiStation.languageConfigFile.select_room_page.txt_title_select_room ?:""
        } else {
            MultiStation.languageConfigFile.print_q_page.txt_title_print_q ?:""
        }

        //สแกน hn จาก hn-code,ids,barcode เท่านั้น สั่งพิมพ์บัตรได้เลย
        if (SetParameter.scanHN) {
            if (SetParameter.customerSubmitQueue) { //ลูกค้าเป็นคนกดเลือกกลุ่ม
                // The HN header appears only when the argument carries an HN, but the HN input
                // always shows in this mode.
                if (!mArgument.hNcode.isNullOrEmpty()) {
                    setShowGroupHeader(true)
                    setShowInputHN(true)
                    qNumber = MultiStation.languageConfigFile.main_page.txt_hn_code+ " ${mArgument.hNcode}"
                } else {
                    setShowGroupHeader(false)
                    setShowInputHN(true)
                }

                // This is passed even when hNcode is null or empty, so the base fragment receives
                // whatever the previous screen supplied.
                setHnNumber(mArgument.hNcode)
            } else {
                //ตรวจสอบสถานะ viewMode
                //1.กรณี hide ข้อความรหัสผู้รับบริการ
                //2.กรณี show ข้อความรหัสผู้รับบริการ
                when (SetParameter.refNoSubmitQueue) {
                    "hide" -> {
                        setShowGroupHeader(false)
                        setShowInputHN(false)
                        setHnNumber(mArgument.hNcode)
                    }
                    else -> {
                        setShowGroupHeader(false)
                        setShowInputHN(true)
                        qNumber = MultiStation.languageConfigFile.main_page.txt_hn_code+ " ${mArgument.hNcode}"
                        setHnNumber(mArgument.hNcode)
                    }
                }
            }
        } else {
            // Without HN scanning, setHnNumber is never called, so the HN comes only from the
            // label built from the argument.
            when (SetParameter.refNoSubmitQueue) {
                "hide" -> {
                    setShowGroupHeader(false)
                    setShowInputHN(false)
                }
                else -> {
                    if (!mArgument.hNcode.isNullOrEmpty()) {
                        setShowGroupHeader(true)
                        setShowInputHN(false)
                        qNumber = MultiStation.languageConfigFile.main_page.txt_hn_code+ " ${mArgument.hNcode}"
                    } else {
                        // With no HN in the argument, the header follows whatever qNumber already
                        // holds. For example, a null qNumber hides it.
                        setShowGroupHeader(!qNumber.isNullOrEmpty())
                    }
                }
            }
        }

        //ประเภทผู้รับบริการ
        setShowTypeQ(!SetParameter.customerSubmitQueue)
        //ภาษา
        setShowLanguage(!SetParameter.customerSubmitQueue)

        // The chosen title is stored globally in MultiStation, where other screens can read it as
        // the patient type.
        MultiStation.customerPatientType = title
    }

    override fun getItems(): List<M_Room_Response> =  Hawk.get<List<M_Room_Response>>("ROOM_LIST")

    /**
     * Gson needs this token to rebuild a typed ArrayList from the cache file, because the generic
     * type is erased at runtime.
     */
    override fun getTypeTokenGson(): Type = object : TypeToken<ArrayList<M_Room_Response>>() {}.type

    /**
     * Each station gets its own cache file. For example, station "Main Hall" gives
     * "PrintQueue_Main_Hall.json".
     */
    override fun getFileCache(): String = "PrintQueue_${MultiStation.stationName}.json".replace(" ", "_")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //ไม่แสดง tv_number
        if (SetParameter.refNoSubmitQueue != "hide") {
            mTvNumber.visibility = if (qNumber.isNullOrEmpty()) View.GONE else
                if (SetParameter.scanHN) View.GONE else View.GONE
        } else {
            mTvNumber.visibility = View.GONE
        }

        // This screen does not use the station name, cancel button or queue time views from the
        // shared layout.
        mTvStationName.visibility = View.GONE
        mCancelButton.visibility = View.GONE
        mTvQueueTime.visibility = View.GONE
        mTvQueueTimeOut.visibility = View.GONE
        setHidePrinter(false)

        if (SetParameter.customerSubmitQueue){
            // Both labels get a trailing space before the print icon is set beside them.
            setButtonConfirm("${MultiStation.languageConfigFile.select_room_page.btn_confirm} ", R.drawable.icon_print)
        }else{
            setButtonConfirm("${MultiStation.languageConfigFile.print_q_page.btn_print_q} ", R.drawable.icon_print)
        }
    }

    override fun getCallbackMultiSelectItemListener(): ClickMenuMultiSelectItemListener<M_Room_Response>? {
        return object : ClickMenuMultiSelectItemListener<M_Room_Response> {

            override fun onClickBack() {
                // In customer mode, back rebuilds PatientTypeFragment from the HN currently typed
                // in, with an empty customer type list. In staff mode the host closes the flow.
                if (SetParameter.customerSubmitQueue){
                    fragmentManager!!.beginTransaction()
                            .replace(R.id.contentContainer, PatientTypeFragment.newInstance(PrintQueueArgument(mTvInputHN.text.toString(), customerLevelID, ResponseCustomerTypeList(), queueType)))
                            .commit()
                }else{
                    mOnPrintQueueListener?.onFinish()
                }
            }

            override fun onClickCancel() { /*nothing*/ }

            override fun onClickConfirm(item: M_Room_Response?, hnNumber: String, language: String,tabType: String) {
                // When offline, only an alert is shown and the listener is not called.
                if (ConnectivityReceiver.isConnected(context)) {
                    if (item != null) {
                        val roomId = item.room_id
                        val roomName = item.room_name

                        // Customer mode forwards the HN and queueType from the argument with an
                        // empty tabType. Staff mode forwards the HN and tabType from the screen
                        // with queueType -1. Both modes pass the argument's customerLevelID.
                        if(SetParameter.customerSubmitQueue){
                            mOnPrintQueueListener?.onSuccessfully(true, roomId, roomName, mArgument.hNcode,language,"",mArgument.queueType,mArgument.customerLevelID)
                        } else {
                            mOnPrintQueueListener?.onSuccessfully(true, roomId, roomName, hnNumber,language,tabType,-1,mArgument.customerLevelID)
                        }

                    } else {
                        // A confirm with no room selected ends the flow instead of printing.
                        mOnPrintQueueListener?.onFinish()
                    }
                } else {
                    DialogCreate.Alert(context, getString(R.string.text_dialog_notconnect))
                }
            }

            override fun onClickConfirm(items: List<M_Room_Response>) { /*nothing*/ }

            override fun onClickConfirmItemEmpty() {
                // This tells the user that a room must be chosen, and the dialog only offers a
                // dismiss button.
                val builder: AlertDialog = AlertDialog.Builder(activity!!)
                        .setMessage(MultiStation.languageConfigFile.alert_dialog.txt_alert_print)
                        .setPositiveButton(MultiStation.languageConfigFile.alert_dialog.txt_dialog_ok) { dialogInterface, _ -> dialogInterface.dismiss() }
                        .create()

                builder.show()

                // getButton returns the button only after show(). Turning off all-caps keeps the
                // translated label's casing.
                builder.getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
            }
        }
    }

    /**
     * The host activity implements this. onSuccessfully receives the chosen room and ticket
     * details, and onFinish closes the flow.
     */
    interface OnPrintQueueListener {
        fun onSuccessfully(isPrintQue: Boolean, roomId: Int, roomName: String, hnNumber: String,language: String,tabType:String, queueType: Int,customerLevelID:Int)
        fun onFinish()
        fun invalidToken()
    }
}
