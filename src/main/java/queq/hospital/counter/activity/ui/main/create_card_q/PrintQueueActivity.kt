/*
 * Hosts one fragment at a time in containerPrintQ and turns the fragments' callbacks into queue
 * submissions, transfers and appointment lookups through LoadDataPresenter, which answers through
 * the ModelView methods. A new ticket goes from onClickConfirm to submitQueueDelayed.
 * dataSubmitQueueV2 then builds the receipt with createQCard and sends it to printerQueue, and the
 * print dialog hands over to the success dialog. State carried between steps lives in dataPrintQ,
 * customerLevelID, tabTypeId, shownFragment and the HN field, and a successful new queue clears
 * the last four. The presenter is attached in onCreate before any click can reach it, and
 * destroyed in onDestroy.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.zxing.integration.android.IntentIntegrator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.activity_print_queue.*
import kotlinx.coroutines.launch
import queq.hospital.counter.R
import queq.hospital.counter.activity.BaseQueQActivity
import queq.hospital.counter.activity.main.print.PrintQRoomsFragment
import queq.hospital.counter.activity.ui.appointment.AddAppointmentActivity
import queq.hospital.counter.activity.ui.checkqueue.examination.QueService
import queq.hospital.counter.activity.ui.main.LoadDataPresenter
import queq.hospital.counter.activity.ui.main.ModelView
import queq.hospital.counter.dialog.AppointmentAlertDialog
import queq.hospital.counter.dialog.CommentAlertDialog
import queq.hospital.counter.dialog.DialogAlertHN
import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.dialog.queue.type.QueueTypeDataSource
import queq.hospital.counter.helper.ConfixResult
import queq.hospital.counter.helper.General
import queq.hospital.counter.helper.ImageFile
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.printDate
import queq.hospital.counter.packagemodel.M_DepartmentList
import queq.hospital.counter.packagemodel.M_QueueList2
import queq.hospital.counter.requestmodel.LanguageListRequest
import queq.hospital.counter.requestmodel.M_DepartmentRequest
import queq.hospital.counter.requestmodel.SubmitQueueRequest
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.M_Department_Response
import queq.hospital.counter.responsemodel.M_Room_Response
import queq.hospital.counter.responsemodel.SubmitResponse
import queq.hospital.counter.service.printer.PrintModel
import queq.hospital.counter.service.printer.PrinterWrapper
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.createFolderNurseCounter
import queq.hospital.counter.utils.matchCustomerLevel
import queq.hospital.counter.utils.printerQueue
import queq.hospital.counter.utils.scanQueue
import queq.hospital.counter.utils.splitHNCode
import queq.hospital.counter.utils.splitName
import queq.hospital.counter.utils.splitPhoneNo
import queq.hospital.counter.utils.splitVNCode

/**
 * The print screen, opened from the queue board (request 1006): a new queue ticket for a room, a
 * department or a patient type, with the HN typed or scanned; an appointment's queue by its ref
 * no; a department transfer of the queue it was opened for (extra ARGS_PRINT_Q_ARGUMENT).
 */
class PrintQueueActivity : BaseQueQActivity(), ModelView, CallBackListener,
    CallBackPrintQAppointmentListener {

    companion object {
        /**
         * onCreate casts this extra to PrintQArgument, so it must be absent or hold one.
         */
        const val ARGS_PRINT_Q_ARGUMENT = "print_q_argument"
    }

    /**
     * Reading this before onCreate assigns it throws IllegalStateException, because
     * Delegates.notNull stores no default.
     */
    var dataPresenter: LoadDataPresenter by Delegates.notNull()
        private set
    /**
     * Reassigned before every submitQueueDelayed call. In department mode it is replaced once per
     * department, so after the loop it holds only the last request.
     */
    var requestSubmit = SubmitQueueRequest()
    /**
     * Set once in onCreate and read by setViewFragment and every fragment factory; stateButton 5
     * is the only state that allows the scan and patient-type screens.
     */
    var dataPrintQ: PrintQArgument by Delegates.notNull()
        private set
    /**
     * Zero means no queue type was chosen on the patient-type screen, and onClickConfirm then uses
     * the fragment's own queueTypeID.
     */
    var tabTypeId = 0
        private set
    /**
     * Zero means no customer level was chosen; otherwise it overrides the customerID a fragment
     * reports, until a successful new queue resets it.
     */
    private var customerLevelID = 0
    /**
     * Holds the last type passed to setFragment; onResume rebuilds the fragment only when this is
     * "isPrint".
     */
    private var shownFragment = ""
    /**
     * Skips the rebuild on the first onResume, since onCreate has just added the fragment.
     */
    private var firstResume = true
    /**
     * Kept so dialogAddQSuccess can tell whether a success dialog is already on screen.
     */
    private var dialogSuccess: StateDialog? = null
    /**
     * Created on the first showLoading call, so one ProgressDialog is shown and hidden for every
     * load.
     */
    private val dialogProgress by lazy { ProgressDialog(this) }

    /**
     * Raw field text, which may contain newlines from scanning or typing; every caller strips "\n"
     * itself.
     */
    val valueRefNo: String
        get() = tvInputRefNo.text.toString()

    override val mContext: Context
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_print_queue)
        // createQCard later reads language files from folderName, so it must be set here before
        // any ticket can print.
        folderName = createFolderNurseCounter()

        // The !! throws NullPointerException if networkConnect is still null here.
        dataPresenter = LoadDataPresenter(this, QueService(GlobalSharePref.userToken, networkConnect!!.service()))
        dataPresenter.attachView(this)

        // Opened for a queue (transfer / manage) the argument comes with the intent; a new queue
        // starts from the full print state 5.
        dataPrintQ = intent.getSerializableExtra(ARGS_PRINT_Q_ARGUMENT) as PrintQArgument?
            ?: PrintQArgument(5, M_DepartmentList(), M_QueueList2(), MQueueSocket())

        headerPrintQ.hidePrinter(false)
        tvTitlePrintQ.text = GlobalSharePref.languageConfigFile.print_q_page.txt_title_print_q
        tvTitleHN.text = GlobalSharePref.languageConfigFile.print_q_page.txt_title_hn
        tvInputRefNo.hint = GlobalSharePref.languageConfigFile.print_q_page.txt_input_hn
        // The label names the print language when the station prints in a separate language,
        // otherwise the screen language.
        txtLanguage.text = if (GlobalSharePref.changePrintLang) GlobalSharePref.printLangName else GlobalSharePref.languageName
        // The field is hidden, not removed, so valueRefNo still reads whatever text it holds.
        if (SetParameter.refNoSubmitQueue == "hide" || dataPrintQ.stateButton != 5) layoutInputRefNo.visibility = View.GONE

        btnBackHome.setOnClickListener { backHome() }
        btnScanRefNo.setOnClickListener { scanQueue(this) }
        txtLanguage.setOnClickListener { loadPrintLanguage() }

        // This runs last because setViewFragment reads dataPrintQ, which must be assigned first.
        setViewFragment()
    }

    /**
     * The branches are tried in order. With actionScan and customerSubmitQueue both true, the
     * scanner wins, and barcodeResult moves on to the patient-type screen afterwards.
     */
    private fun setViewFragment() {
        when {
            dataPrintQ.stateButton != 5 -> setFragment("isPrint")
            SetParameter.actionScan -> setFragment("isScan")
            SetParameter.customerSubmitQueue -> setFragment("patientType")
            else -> setFragment("isPrint")
        }
    }

    /**
     * "isScan": the HN scanner; "patientType": the patient types a customer picks from;
     * "isPrint": the rooms, or the departments when the station submits to departments.
     */
    fun setFragment(type: String) {
        // Recorded before the transaction so onResume sees the newest choice.
        shownFragment = type
        when (type) {
            "isScan" -> showFragment(ScanFragment())
            "patientType" -> showFragment(PrintPatientTypeQFragment.open(dataPrintQ))
            else -> if (SetParameter.submitQueue == "department") {
                showFragment(PrintQDepartmentsFragment.open(dataPrintQ))
            } else {
                showFragment(PrintQRoomsFragment.open(dataPrintQ))
            }
        }
    }

    fun showFragment(fragment: Fragment) {
        // replace drops whatever fragment was in the container, and commit throws
        // IllegalStateException if called after the activity saved its state.
        supportFragmentManager.beginTransaction()
            .replace(R.id.containerPrintQ, fragment)
            .commit()
    }

    private fun loadPrintLanguage() {
        // The request runs on the io scheduler. Results reach LoadLanguageConsumer and errors
        // reach LoadLanguageErrorConsumer on the main thread.
        QueueTypeDataSource(GlobalSharePref.userToken, networkConnect!!.service())
            .callLanguageList(LanguageListRequest())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LoadLanguageConsumer<Any>(this), LoadLanguageErrorConsumer)
    }

    override fun barcodeResult(barcodeResult: String, clickSkip: Boolean) {
        // A skipped scan leaves the field as it was; either way the next screen follows the same
        // two settings as setViewFragment's last branches.
        if (!clickSkip) tvInputRefNo.setText(barcodeResult.replace("\n", ""))
        setFragment(if (SetParameter.customerSubmitQueue) "patientType" else "isPrint")
    }

    override fun backHome() {
        finish()
    }

    override fun onClickPrintQAppointment() {
        val refNo = valueRefNo.replace("\n", "")
        // An empty or newline-only ref no never reaches the server; the check-HN dialog opens with
        // empty text.
        if (refNo.isEmpty()) {
            AppointmentAlertDialog(this, "", MQueueSocket(), "CHECK_HN_APPOINTMENT",
                IgnoredAlertResult).show()
        } else {
            // A fresh MQueueSocket goes to the callback, so appointment data from an earlier
            // lookup is never reused.
            dataPresenter.checkAppointmentCounter(refNo, GlobalSharePref.printLangCode,
                CheckRefNoPrintQCallback(this, MQueueSocket()))
        }
    }

    /**
     * Books an appointment for the queue the screen was opened for, from today's time slots.
     */
    override fun onClickManageQAppointment() {
        dataPresenter.loadDataTimeSlot(GlobalSharePref.stationID, General.getCurrentDateFormat(this)) {
            // A null or empty time list leaves the screen unchanged without any message.
            if (!it.time_list.isNullOrEmpty()) AddAppointmentActivity.open(this, dataPrintQ.dataQSocket, it.time_list, 6)
        }
    }

    override fun onClickSelectCustomerType(customerID: Int, tabType: Int) {
        // Both choices are kept in fields because the confirm comes later, from the room or
        // department screen.
        customerLevelID = customerID
        tabTypeId = tabType
        setFragment("isPrint")
    }

    override fun onClickConfirm(itemRooms: M_Room_Response?, departments: ArrayList<Int>?, tabType: String,
                                customerID: Int, queueTypeID: Int, stationList: ArrayList<M_DepartmentRequest>) {
        // Customers confirm here after picking their patient type, which carries the queue type
        onClickConfirm(itemRooms, departments, tabType,
            if (customerLevelID != 0) customerLevelID else customerID,
            if (tabTypeId != 0) tabTypeId else queueTypeID)
    }

    override fun onClickConfirm(itemRooms: M_Room_Response?, departments: ArrayList<Int>?, tabType: String,
                                customerID: Int, queueTypeID: Int) {
        // With no room and no departments there is nowhere to send the queue, so nothing happens.
        if (itemRooms == null && departments.isNullOrEmpty()) return
        val hn = valueRefNo.replace("\n", "")
        // Kept as a lambda so the HN dialog path and the direct path run the same submission.
        val submit = {
            lifecycleScope.launch {
                if (itemRooms != null) {
                    // Room mode sends one request for the station and the chosen room.
                    requestSubmit = SubmitQueueRequest(queueTypeID, GlobalSharePref.stationID, itemRooms.room_id,
                        hn, GlobalSharePref.printLangCode, "", customerID)
                    submitQueueDelayed()
                } else {
                    // Department mode sends one request per department ID, placed in the station
                    // slot with -1 for the room. For example, departments [4, 9] give two requests
                    // in that order.
                    departments!!.forEach {
                        requestSubmit = SubmitQueueRequest(queueTypeID, it, -1,
                            hn, GlobalSharePref.printLangCode, "", customerID)
                        submitQueueDelayed()
                    }
                }
            }
        }
        // An empty HN is asked about first, unless the station hides the HN
        if (hn.isEmpty() && SetParameter.refNoSubmitQueue != "hide") {
            val dialogHN = DialogAlertHN(this, false)
            dialogHN.show()
            // Only the go-to-room click submits, and the dialog is dismissed before the request
            // starts.
            dialogHN.setClickGotoRoomListener {
                dialogHN.dismiss()
                submit()
            }
        } else {
            submit()
        }
    }

    override fun onClickConfirmTransferQDepartment(stationID: Int, queueID: Int, stationName: String,
                                                   stationList: ArrayList<M_DepartmentRequest>) {
        // Any ID other than -1 first loads that station's rooms for the queue instead of
        // transferring straight away.
        if (stationID != -1) {
            dataPresenter.loadRoomListByStation(stationID, queueID)
        } else if (SetParameter.popupComment) {
            // Declared as null first so the callback can dismiss the dialog it belongs to.
            var dialogComment: CommentAlertDialog? = null
            dialogComment = CommentAlertDialog(this, M_Room_Response(), stationName) {
                dialogComment?.dismiss()
                TransferCommentCallback(this, queueID, stationList).invoke(it)
            }
            dialogComment.show()
        } else {
            // Without the comment popup the transfer goes out with an empty comment.
            dataPresenter.transferQDepartment(queueID, stationList, "",
                TransferQDepartmentCallback(this, ArrayList<Any>(stationList)))
        }
    }

    override fun dataSubmitQueueV2(dataSubmitResponse: SubmitResponse) {
        // An empty level name from the server is replaced by matchCustomerLevel's name for the
        // level ID.
        val customerLevelName = if (dataSubmitResponse.customer_level_name.isEmpty())
            matchCustomerLevel(dataSubmitResponse.customer_level_id) else dataSubmitResponse.customer_level_name
        // hn_codex goes to each split helper. The VN and phone results are stored on the response,
        // which createQCard passes into the receipt; HN and name go in as arguments.
        val hn = splitHNCode(dataSubmitResponse.hn_codex)
        val name = splitName(dataSubmitResponse.hn_codex)
        dataSubmitResponse.vnNumber = splitVNCode(dataSubmitResponse.hn_codex)
        dataSubmitResponse.phoneNumber = splitPhoneNo(dataSubmitResponse.hn_codex)
        // In room mode the ticket prints only when the station prints queues at submit
        if (SetParameter.submitQueue == "department" || SetParameter.printQueueNoRoom) {
            printerQueue(createQCard(dataSubmitResponse, dataSubmitResponse.station_name, hn, name, customerLevelName),
                GlobalSharePref.connectPrinter)
            // The empty argument takes the non-transfer path, so the print dialog leads on to the
            // success dialog.
            alertDialogPrintQ("")
        } else {
            // true makes the success dialog reset the screen for the next patient.
            dialogAddQSuccess(true)
        }
    }

    override fun transferQRoomOrDepartment(dataSubmitResponse: SubmitResponse) {
        // false makes the success dialog set RESULT_OK and finish.
        dialogAddQSuccess(false)
    }

    override fun updateLoadData(changeStation: Boolean) {
    }

    override fun updateAmountQueue(dataAmountQRoomItem: ArrayList<M_Room_Response>?,
                                   dataAmountQStation: List<M_Department_Response>?) {
    }

    override fun showLoading(isShow: Boolean) {
        if (isShow) {
            dialogProgress.setMessage(getString(R.string.text_dialog_loading))
            dialogProgress.setCancelable(false)
            dialogProgress.show()
        } else {
            // The check on isShowing makes the delayed dismiss harmless if the dialog has already
            // closed.
            val runnable = Runnable { if (dialogProgress.isShowing) dialogProgress.dismiss() }
            val handler = Handler()
            dialogProgress.setOnDismissListener(RemoveCallbacksOnDismiss(handler, runnable))
            // Hiding waits one second, so even a quick load shows the spinner briefly.
            handler.postDelayed(runnable, 1000L)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A cancelled or data-less return prints nothing.
            ConfixResult.REQUESTCODE_PRINT_Q_APPOINTMENT -> if (resultCode == Activity.RESULT_OK && data != null) {
                // The appointment's queue was made by the server: print its ticket
                val queue = data.getSerializableExtra(PrintQAppointmentActivity.ARGUMENT_ITEM_ROOM) as MQueueSocket
                // Only the fields needed for the ticket are filled; the rest keep SubmitResponse's
                // defaults.
                val response = SubmitResponse(queue_number = queue.q_no, queue_date = queue.date,
                    queue_time = queue.time, station_name = queue.station_name, hn_codex = queue.hn_code,
                    langx = GlobalSharePref.printLangCode, qr_url = queue.QR_code)
                // The name is taken from cus_name as it stands rather than split from hn_code, and
                // the customer type is left empty.
                printerQueue(createQCard(response, queue.station_name, splitHNCode(queue.hn_code), queue.cus_name, ""),
                    GlobalSharePref.connectPrinter)
                alertDialogPrintQ("")
            }
            // The ?. chain leaves the field unchanged when the result is not a scan or the scan
            // was cancelled.
            ConfixResult.REQUESTCODE_SCAN_QUEUE -> IntentIntegrator.parseActivityResult(resultCode, data)?.contents?.let {
                tvInputRefNo.setText(it.replace("\n", ""))
            }
        }
    }

    /**
     * The printing dialog; it gives way to the success dialog after three seconds or when closed.
     */
    fun alertDialogPrintQ(isTransfer: String) {
        val dialogPrint = StateDialog(this, "PRINT_COMPLETE")
        val handler = Handler()
        // The same runnable is both scheduled and given to the dismiss listener, so the hand-over
        // can happen through either the timeout or a manual close.
        val runnable = AlertDialogPrintQRunnable(this, dialogPrint, isTransfer)
        dialogPrint.setOnDismissListener(
            if (isTransfer == "transfer") AlertDialogPrintQTransferDismissListener(this, handler, runnable, isTransfer)
            else AlertDialogPrintQDismissListener(handler, runnable))
        dialogPrint.show()
        handler.postDelayed(runnable, 3000L)
    }

    /**
     * The success dialog, shown once; after a new queue the screen is ready for the next one, after
     * a transfer it closes.
     */
    fun dialogAddQSuccess(b: Boolean) {
        // Repeated responses while the dialog is up, or calls once the activity is finishing, show
        // nothing more.
        if (dialogSuccess?.isShowing == true || isFinishing) return
        val dialog = StateDialog(this, "ADD_SUCCESS")
        dialogSuccess = dialog
        val handler = Handler()
        // Dismisses itself after two seconds unless the user closes it first.
        val runnable = Runnable { if (dialog.isShowing) dialog.dismiss() }
        dialog.setOnDismissListener {
            // Removing the pending dismiss keeps a stale runnable from firing after a manual
            // close.
            handler.removeCallbacks(runnable)
            if (b) {
                tvInputRefNo.setText("")
                customerLevelID = 0
                tabTypeId = 0
                // setViewFragment rather than setFragment, so the next patient starts on the
                // screen the station settings choose.
                setViewFragment()
            } else {
                // Tells the screen that opened this one that the transfer succeeded.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        dialog.show()
        handler.postDelayed(runnable, 2000L)
    }

    fun readLanguageFile(folder: String, path: String) {
        // Delegates to the utility function, passing this activity as the first argument.
        queq.hospital.counter.utils.readLanguageFile(this, folder, path)
    }

    fun createQCard(response: SubmitResponse, stationName: String, hn: String, name: String,
                    customerType: String): PrinterWrapper {
        val imageFile = ImageFile()
        // The print language's file is read first; the print dialog reads the screen language's
        // file back afterwards
        GlobalSharePref.masterConfigFile.lang.filter { it.code == GlobalSharePref.printLangCode }
            .forEach { readLanguageFile(folderName, it.link.substringAfter("hp")) }
        // The ticket's words come from the print language file when the queue is in a language
        // of the master file
        val file = if (GlobalSharePref.masterConfigFile.lang.any { it.code == response.langx })
            // The print file is used when response.langx matches any master language code. For
            // example, langx "th" with "th" in the master list picks the print file, and an
            // unlisted code falls back to the screen file.
            GlobalSharePref.languageConfigFilePrint else GlobalSharePref.languageConfigFile
        val hnCodeText = file.check_q_page.txt_hn
        val printQueue = file.card_queue.print_queue_before
        // Removes every occurrence of the trimmed HN label, then trims: label "HN" and hn "HN
        // 12345" give "12345".
        val hnCodePrintNo = hn.replace(hnCodeText.trim(), "").trim()
        // A parenthesis after the first character moves " (" onto a new line, so "Med (OPD)"
        // prints as "Med\n(OPD)". "Med(OPD)" and names starting with "(" stay unchanged.
        val departmentText = if (stationName.indexOf("(") > 0) stationName.replace(" (", "\n(") else stationName
        // Keeps hours and minutes only: "09:30:15" becomes "09:30", and strings shorter than five
        // characters pass as they are.
        val timePrinter = if (response.queue_time.length >= 5) response.queue_time.substring(0, 5) else response.queue_time
        // An empty date prints no date or time line at all; only Thai print language adds the
        // suffix after the time.
        val dateTime = if (response.queue_date != "") {
            printDate(response.queue_date, GlobalSharePref.printLangCode) + "  " + timePrinter +
                    if (GlobalSharePref.printLangCode == "th") " น." else ""
        } else ""

        // The wrapper carries a single receipt, so printerQueue prints one ticket per call.
        val printModelList = arrayListOf<PrintModel>(
            PrintModel.PrintNewQueueReceipt(
                response, imageFile.logoPrinter(), hnCodeText, hnCodePrintNo, hn, departmentText,
                customerType, response.room_name, printQueue, name, timePrinter, dateTime,
                BitmapFactory.decodeResource(resources, R.drawable.logo_qq_bg), imageFile.logoAds()
            )
        )
        return PrinterWrapper(printModelList)
    }

    override fun setStatusPrinter(printerConnected: Boolean) {
        // The header reflects the printer connection the base activity reports.
        headerPrintQ.setStatusPrinter(printerConnected)
    }

    override fun onResume() {
        super.onResume()
        // Back from sorting (or any screen) the list is built again in the order saved there
        if (!firstResume && shownFragment == "isPrint") setFragment("isPrint")
        firstResume = false
    }

    override fun onStart() {
        super.onStart()
        // Network watching is tied to onStart and onStop, so the header is not updated while the
        // screen is hidden.
        headerPrintQ.observableNetwork(true)
    }

    override fun onStop() {
        super.onStop()
        headerPrintQ.observableNetwork(false)
    }

    override fun onDestroy() {
        // The presenter is destroyed and detached before super.onDestroy, so its later answers do
        // not reach a dead view.
        dataPresenter.destroy()
        dataPresenter.detachView()
        super.onDestroy()
    }
}
