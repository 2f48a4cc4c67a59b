/*
 * Lets a counter user move a patient's queue to another room or department, then report the chosen
 * room back to the screen that opened it. onCreate reads a RoomArgument and an optional
 * DepartmentArgument from the intent, fills the header through setView and picks the first
 * fragment through setViewFragment. The CallBackTransferRoomListener methods send the transfer
 * through LoadDataPresenter. On a successful room transfer, printCard and dialogAddQSuccess show a
 * timed success dialog, may print a receipt built by createQCard, and finish with RESULT_OK.
 * clickSorting records which list was last opened so that onResume can rebuild that fragment.
 */
package queq.hospital.counter.activity.ui.transfer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.balysv.materialripple.MaterialRippleLayout

import kotlinx.android.synthetic.main.activity_transfer_room.*

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.activity.BaseQueQActivity
import queq.hospital.counter.activity.department.DepartmentArgument
import queq.hospital.counter.activity.room.RoomArgument
import queq.hospital.counter.activity.ui.checkqueue.examination.QueDataSource
import queq.hospital.counter.activity.ui.checkqueue.examination.QueService
import queq.hospital.counter.activity.ui.main.LoadDataPresenter
import queq.hospital.counter.dialog.CommentAlertDialog
import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.helper.ConfixResult
import queq.hospital.counter.helper.ImageFile
import queq.hospital.counter.helper.Service
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.TimeCal
import queq.hospital.counter.helper.printDate
import queq.hospital.counter.requestmodel.M_DepartmentRequest
import queq.hospital.counter.responsemodel.M_Room_Response
import queq.hospital.counter.responsemodel.SubmitResponse
import queq.hospital.counter.service.printer.PrintModel
import queq.hospital.counter.service.printer.PrinterWrapper
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils
import queq.hospital.counter.utils.alertDialogPositive
import queq.hospital.counter.utils.matchCustomerLevel
import queq.hospital.counter.utils.printerQueue
import queq.hospital.counter.utils.splitHNCode
import queq.hospital.counter.utils.splitName
import queq.hospital.counter.utils.splitPhoneNo
import queq.hospital.counter.utils.splitVNCode
import queq.hospital.counter.utils.startPrinterService
import queq.hospital.counter.widgets.ToolbarLayout

import timber.log.Timber

/**
 * Acts as its own click listener for the back button and as the transfer callback target, so its
 * callback methods run on this activity instance.
 */
class TransferQActivity : BaseQueQActivity(), View.OnClickListener, CallBackTransferRoomListener {

    /**
     * The notNull delegate throws IllegalStateException if this is read before onCreate assigns
     * it. Outside code can read it but not replace it.
     */
    internal var dataPresenter: LoadDataPresenter by Delegates.notNull()
        private set

    // args argument
    internal var roomArgument: RoomArgument by Delegates.notNull()
        private set
    /**
     * Assigned only when the intent carries ARGS_DEPARTMENT_ARGUMENT. The activity-based open
     * never adds one, so any path that reads this field needs the fragment-based open. Those paths
     * are the checkQ fragment, the department transfer and onResume's "transferDepartment" branch.
     */
    private var departmentArgument: DepartmentArgument by Delegates.notNull()

    /**
     * Keys for the extras this screen reads from its start intent and for the extras it puts into
     * its result intent.
     */
    companion object {
        const val ARGS_ROOM_ARGUMENT = "room_argument"
        const val ARGS_DEPARTMENT_ARGUMENT = "department_argument"
        const val ARGS_PRINT_Q_ARGUMENT = "print_q_argument"
        const val ARGUMENT_ADAPTER_POSITION = "adapter_position"
        const val ARGUMENT_ROOM_ID = "room_id"
        const val ARGUMENT_ROOM_NAME = "room_name"

        const val ARGUMENT_IS_UPDATE = "is_update"
        const val ARGUMENT_IS_SELECT = "is_select"

        @JvmStatic
        fun open(fm: Fragment, roomArgument: RoomArgument, departmentArgument: DepartmentArgument) {
            val intent = Intent(fm.activity, TransferQActivity::class.java)
            intent.putExtra(ARGS_ROOM_ARGUMENT, roomArgument)
            intent.putExtra(ARGS_DEPARTMENT_ARGUMENT, departmentArgument)
            fm.startActivityForResult(intent, ConfixResult.REQUEST_SELECT_ROOM_CHECK_Q)
            fm.activity?.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
        }

        @JvmStatic
        fun open(activity: AppCompatActivity, roomArgument: RoomArgument) {
            val intent = Intent(activity, TransferQActivity::class.java)
            intent.putExtra(ARGS_ROOM_ARGUMENT, roomArgument)
            activity.startActivityForResult(intent, ConfixResult.REQUEST_TRANSFER_ROOM)
            activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
        }
    }

    /**
     * Holds the HN label plus the HN value, built in setView. It stays "" when the room argument
     * has no hnCode. It is later passed to createQCard as its hnCode.
     */
    private var refNumber = ""
    private var vnNumber = ""

    /**
     * The network-backed queue source that the presenter wraps. Both are created in onCreate
     * before any other use.
     */
    private var loadData: QueDataSource by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_room)
        startPrinterService()

        // networkConnect comes from the base class and must be non-null by this point, or the !!
        // throws.
        loadData = QueService(GlobalSharePref.userToken, networkConnect!!.service())
        dataPresenter = LoadDataPresenter(this, loadData)

        // The room argument is required, and the cast fails if the extra is missing. The
        // department argument is optional and decides which setView call is made.
        roomArgument = intent?.getSerializableExtra(ARGS_ROOM_ARGUMENT) as RoomArgument
        if (intent.extras!!.getSerializable(ARGS_DEPARTMENT_ARGUMENT) != null) {
            departmentArgument =
                intent?.getSerializableExtra(ARGS_DEPARTMENT_ARGUMENT) as DepartmentArgument
            setView(roomArgument, departmentArgument)
        } else {
            setView(roomArgument, null)
        }

        // Runs after setView because setView sets the manage-queue title, and the non-checkQ
        // branch below then replaces it with the select-room title.
        setViewFragment()
    }

    /**
     * Mirrors the printer connection state into the toolbar's printer indicator.
     */
    override fun setStatusPrinter(printerConnected: Boolean) {
        findViewById<ToolbarLayout>(R.id.headerTransfer).setStatusPrinter(printerConnected)
    }

    /**
     * Holds "" initially, "transferRoom" or "transferDepartment". onResume uses it to decide which
     * fragment to rebuild.
     */
    private var clickSorting = ""
    private fun setViewFragment() {

        when {
            // Any typeButton other than "checkQ" goes straight to the room list. checkQ asks the
            // presenter for transfer data and shows ManageQFragment with the value its callback
            // supplies. The checkQ branch leaves clickSorting unchanged, so onResume runs this
            // method again.
            roomArgument.typeButton != "checkQ" -> {
                tvTitleTransfer.text = GlobalSharePref.languageConfigFile.select_room_page.txt_title_select_room
                setFragment(TransferRoomFragment.open(roomArgument))
                clickSorting = "transferRoom"
            }
            else -> {

                dataPresenter.mockTransferList()
                dataPresenter.callBackBTNTransferQ {
                    tvTitleTransfer.text = GlobalSharePref.languageConfigFile.manage_q_page.txt_title_manage_q
                    setFragment(ManageQFragment.open(it, roomArgument, departmentArgument))
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun setView(dataQRoom: RoomArgument?, dataQDepartment: DepartmentArgument?) {

        headerTransfer.hidePrinter(false)
        tvTitleTransfer.text =
            GlobalSharePref.languageConfigFile.manage_q_page.txt_title_manage_q

        if (dataQRoom != null) {
            // HN and VN are both split out of the same hnCode string. If splitHNCode returns
            // "12345", refNumber becomes the HN label, a space, then "12345". An empty part leaves
            // its text as "".
            if (!dataQRoom.hnCode.isNullOrEmpty()) {
                val hn = splitHNCode(dataQRoom.hnCode)
                val vn = splitVNCode(dataQRoom.hnCode)

                refNumber = if (hn.isNullOrEmpty())
                    ""
                else
                    GlobalSharePref.languageConfigFile.check_q_page.txt_hn + " " + hn
                vnNumber = if (vn.isNullOrEmpty())
                    ""
                else
                    GlobalSharePref.languageConfigFile.check_q_page.txt_vn_code + " " + vn
            }

            tvQNumber.text = dataQRoom.socketQRoom.q_no ?: ""

            if (refNumber.isEmpty()) {
                tvRefNo.visibility = View.GONE
            } else {
                tvRefNo.text = refNumber
            }

            if (vnNumber.isEmpty()) {
                tvVNNumber.visibility = View.GONE
            } else {
                tvVNNumber.text = vnNumber
            }

            tvQTime.text =
                dataQRoom.socketQRoom.time ?: ""

            val qNo = dataQRoom.socketQRoom.q_no

            // The three detail rows are only adjusted when a queue number exists. Otherwise they
            // keep their layout visibility.
            if (qNo != null && !qNo.isNullOrEmpty()) {
                when (dataQRoom.typeButton) {
                    "checkRefNO" -> {
                        layoutRefNo.visibility = View.VISIBLE
                        layoutQAppointment.visibility = View.VISIBLE
                        layoutTime.visibility = View.GONE

                        txtAppoint.text = GlobalSharePref.languageConfigFile.add_appointment.txt_appoint
                        tvAppointmentTime.text = dataQRoom.socketQRoom.ap_slot + " " +
                                GlobalSharePref.languageConfigFile.add_appointment.txt_unit
                    }
                    "checkQ" -> {
                        if (dataQRoom.socketQRoom.ap_slot.isNullOrEmpty()) {
                            layoutQAppointment.visibility = View.GONE
                        } else {
                            layoutQAppointment.visibility = View.VISIBLE

                            txtAppoint.text = GlobalSharePref.languageConfigFile.check_q_page.txt_appointment
                            tvAppointmentTime.text = dataQRoom.socketQRoom.ap_slot + " " +
                                    GlobalSharePref.languageConfigFile.add_appointment.txt_unit
                        }
                        layoutRefNo.visibility = View.VISIBLE
                        layoutTime.visibility = View.VISIBLE
                    }
                    "btnSelectRoomMain" -> {
                        layoutRefNo.visibility = View.VISIBLE
                    }
                    else -> {
                        layoutRefNo.visibility = View.GONE
                        layoutQAppointment.visibility = View.GONE
                        layoutTime.visibility = View.GONE
                    }
                }
            }

            // TimeCal.getDiffTime returns text. A result whose trimmed form starts with "-" hides
            // the countdown. For example, "-3" is hidden and "3" is shown.
            if (!dataQRoom.socketQRoom.time.isNullOrEmpty()) {
                val timeOut = TimeCal.getDiffTime(dataQRoom.socketQRoom.time, this)

                if (!timeOut.trim().startsWith("-")) {
                    tvQTimeOut.visibility = View.VISIBLE
                    tvQTimeOut.text = timeOut.trim()
                } else {
                    tvQTimeOut.visibility = View.GONE
                }
            }
        }

        // Adds a black ripple at 0.2 alpha with rounded corners to the back button. Its clicks go
        // to onClick.
        MaterialRippleLayout.on(btnBackHome)
            .rippleOverlay(true)
            .rippleColor(Color.BLACK)
            .rippleAlpha(0.2f)
            .rippleRoundedCorners(50)
            .create()
        btnBackHome.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view) {
            btnBackHome -> {
                // Finishing without setResult gives the caller the default RESULT_CANCELED.
                finish()
            }
        }
    }

    /**
     * Chooses whether to print after a room transfer. If type is not STATUS_SELECT_ROOM and
     * typeButton is checkQ, printing needs both receiptChangeRoom and isPrintQue. Any other
     * typeButton never prints. STATUS_SELECT_ROOM follows printTransferRoom. When popupComment is
     * off, the same request goes out without the dialog and with an empty comment.
     */
    override fun callBackTransferRoom(queueID: Int, item: M_Room_Response, language: String) {
        if (SetParameter.popupComment) {
            // The transfer request is sent only when the dialog hands back its comment text. The
            // presenter's callback then supplies the SubmitResponse passed to printCard as it.
            CommentAlertDialog(this, item, "") { txtComment ->
                dataPresenter.sendQTransferRoom(
                    queueID,
                    item.room_id,
                    txtComment
                ) {
                    if (roomArgument.type != "STATUS_SELECT_ROOM") {

                        when {
                            roomArgument.typeButton == "checkQ" -> {
                                if (SetParameter.receiptChangeRoom) {
                                    printCard(roomArgument.isPrintQue, item, it) // FOR CHANGE ROOM
                                } else {
                                    printCard(false, item, it) // FOR CHANGE ROOM
                                }
                            }
                            else -> printCard(false, item, it) // FOR SELECT ROOM
                        }
                    } else {
                        printCard(
                            SetParameter.printTransferRoom,
                            item,
                            it
                        ) // FOR SELECT ROOM MAIN
                    }
                }
            }.show()
        } else {
            // Same print decision as the dialog branch above, sent with an empty comment.
            dataPresenter.sendQTransferRoom(queueID, item.room_id, "") {
                if (roomArgument.type != "STATUS_SELECT_ROOM") {
                    when {
                        roomArgument.typeButton == "checkQ" -> {
                            if (SetParameter.receiptChangeRoom) {
                                printCard(roomArgument.isPrintQue, item, it) // FOR CHANGE ROOM
                            } else {
                                printCard(false, item, it) // FOR CHANGE ROOM
                            }
                        }
                        else -> printCard(false, item, it) // FOR SELECT ROOM
                    }
                } else {
                    printCard(
                        SetParameter.printTransferRoom,
                        item,
                        it
                    ) // FOR SELECT ROOM MAIN
                }
            }
        }
    }

    /**
     * A stationID other than -1 only loads that station's room list, and any comment typed is not
     * sent. With -1, the queue moves to stationList. Return code "0000" shows the success dialog
     * with empty response objects and printing off. Any other code X with message Y shows "X: Y".
     */
    override fun callBackTransferDepartment(
        stationID: Int, queueID: Int, stationName: String,
        stationList: ArrayList<M_DepartmentRequest>
    ) {
        if (SetParameter.popupComment) {
            // The dialog gets an empty room response because the target here is a station,
            // identified only by stationName.
            CommentAlertDialog(this, M_Room_Response(), stationName) { txtComment ->
                if (stationID != -1) {
                    dataPresenter.loadRoomListByStation(stationID, queueID)
                } else {
                    dataPresenter.transferQDepartment(queueID, stationList, txtComment) {
                        if (it.return_code == "0000") {
                            dialogAddQSuccess(
                                it.return_code,
                                SubmitResponse(),
                                "", "",
                                false, M_Room_Response()
                            )
                        } else alertDialogPositive(
                            this,
                            it.return_code + ": " + it.return_message
                        )
                    }
                }
            }.show()
        } else {
            if (stationID != -1) {
                dataPresenter.loadRoomListByStation(stationID, queueID)
            } else {
                dataPresenter.transferQDepartment(queueID, stationList, "") {
                    if (it.return_code == "0000") {
                        dialogAddQSuccess(
                            it.return_code,
                            SubmitResponse(),
                            "", "",
                            false, M_Room_Response()
                        )
                    } else alertDialogPositive(
                        this,
                        it.return_code + ": " + it.return_message
                    )
                }
            }
        }
    }

    /**
     * Switches to the room list only when the presenter returns a non-empty list. An empty result
     * leaves the current fragment and clickSorting unchanged.
     */
    override fun onClickTransferRoom() {
        dataPresenter.loadRoomList("") {
            if (!it.isNullOrEmpty()) {
                setFragment(TransferRoomFragment.open(roomArgument))
                clickSorting = "transferRoom"
            }
        }
    }

    /**
     * The argument is built from GlobalSharePref.dataStationList, not from the callback value.
     * clickSorting is set even when the list is empty and an alert is shown, so onResume will
     * still open the department fragment.
     */
    override fun onclickTransferDepartment() {

        dataPresenter.loadStationList {
            when {
                it.isNotEmpty() -> {
                    val stationList = GlobalSharePref.dataStationList
                    val data = DepartmentArgument(
                        stationList.station_list, departmentArgument.queue,
                        null, 1, departmentArgument.HNCode, 0, 0, 0, ""
                    )
                    setFragment(TransferDepartmentFragment.open(data))
                }
                else -> alertDialogPositive(
                    this,
                    GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_no_room
                )
            }

            clickSorting = "transferDepartment"
        }
    }

    /**
     * Every screen change replaces whatever is in containerTransferQ. commit() schedules the swap
     * rather than running it at once.
     */
    private fun setFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.containerTransferQ,
                fragment
            )
            .commit()
    }

    /**
     * Derives the customer level name and patient name from the response. It also writes the VN
     * and phone parts of hn_codex back into data before passing data on, so the receipt built
     * later sees them.
     */
    internal fun printCard(isPrint: Boolean, item: M_Room_Response, data: SubmitResponse) {

        var customerLevelName = ""
        var name = ""

        customerLevelName = matchCustomerLevel(data.customer_level_id)

        name = splitName(data.hn_codex)
        data.vnNumber = splitVNCode(data.hn_codex)
        data.phoneNumber = splitPhoneNo(data.hn_codex)

        dialogAddQSuccess(data.return_code, data, customerLevelName, name, isPrint, item)
    }

    internal fun dialogAddQSuccess(
        returnCode: String,
        dataSubmit: SubmitResponse,
        customerLevelName: String,
        name: String,
        isPrint: Boolean,
        item: M_Room_Response
    ) {
        // Without Service.context nothing is shown and the activity stays open; "0000" produces the
        // success dialog, "9006" and "9008" an alert, and any other code is ignored here.
        if (Service.context != null) {
            when (returnCode) {
                "0000" -> {
                    // Printing runs from the show listener, so the receipt is sent only once the
                    // success dialog is actually displayed, and only when isPrint is true.
                    val stateDialog =
                        StateDialog(
                            this,
                            "ADD_SUCCESS"
                        )
                    stateDialog.setOnShowListener {
                        when {
                            isPrint -> {
                                printerQueue(
                                    createQCard(
                                        dataSubmit,
                                        SharePrefUtils.prefHospitalStation,
                                        refNumber,
                                        name,
                                        customerLevelName
                                    ), GlobalSharePref.connectPrinter
                                )
                            }
                        }
                    }
                    stateDialog.show()

                    // The dialog closes itself after 2000 ms. If it is dismissed earlier, the
                    // dismiss listener removes this pending runnable so nothing runs on a finished
                    // activity.
                    val runnable = Runnable {
                        if (stateDialog.isShowing) {
                            stateDialog.dismiss()
                        }
                    }
                    // The no-argument Handler binds to the calling thread's Looper, so this must
                    // run on a thread that has one.
                    val handler = Handler()
                    // Each dismissal, automatic or manual, returns RESULT_OK with the adapter
                    // position, the target room id and name and is_update set to true, then
                    // finishes.
                    stateDialog.setOnDismissListener {
                        handler.removeCallbacks(runnable)
                        val intent = Intent()
                        intent.putExtra(ARGUMENT_ADAPTER_POSITION, roomArgument.adapterPosition)
                        intent.putExtra(ARGUMENT_ROOM_ID, item.room_id)
                        intent.putExtra(ARGUMENT_ROOM_NAME, item.room_name)
                        intent.putExtra(ARGUMENT_IS_UPDATE, true)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                    handler.postDelayed(runnable, 2000L)
                }
                "9006" -> alertDialogPositive(this, "ขออภัยครับ คิวนี้ถูกเรียกแล้ว ไม่สามารถเปลี่ยนห้องตรวจได้")
                "9008" -> alertDialogPositive(this, dataSubmit.return_message)
            }
        }
    }

    /**
     * Builds a one-receipt PrinterWrapper for printerQueue. Texts are taken from the print
     * language file when the response language matches a configured language, and from the screen
     * language file otherwise.
     */
    private fun createQCard(
        submitQ: SubmitResponse,
        stationNameTransfer: String,
        hnCode: String,
        name: String,
        customerType: String
    ): PrinterWrapper {

        val printModelList = arrayListOf<PrintModel.PrintNewQueueReceipt>()
        val imageFile = ImageFile()
        // The logo is referenced by a path on external storage, not loaded here, so the file must
        // exist there for the printed logo.
        val logoQQPrint = "${Environment.getExternalStorageDirectory().absolutePath}/QueQ_Nurse_Counter/Logo/queq_supervisor_logo_print.png"

        val hnCodePrint = splitHNCode(hnCode)

        var hnCodeText = ""
        var departmentText = ""
        var roomText = ""
        var printQueue = ""
        var printQueueName = ""
        var dateTime = ""

        // The print-language strings are used when an entry matches submitQ.langx, and the loop
        // stops there; otherwise the screen-language strings are used.
        for (lang in GlobalSharePref.masterConfigFile.lang) {
            if (lang.code == submitQ.langx) {
                hnCodeText = GlobalSharePref.languageConfigFilePrint.check_q_page.txt_hn
                printQueue = GlobalSharePref.languageConfigFilePrint.card_queue.print_queue_before
                printQueueName = GlobalSharePref.languageConfigFilePrint.card_queue.print_txt_queue
                break
            } else {
                hnCodeText = GlobalSharePref.languageConfigFile.check_q_page.txt_hn
                printQueue = GlobalSharePref.languageConfigFile.card_queue.print_queue_before
                printQueueName = GlobalSharePref.languageConfigFile.card_queue.print_txt_queue
            }
        }

        // Strips the HN label out of the split value to leave just the number. With hnCodePrint
        // "HN 12345" and a label "HN", msgCode is " 12345", so hnCodePrintNo becomes "12345".
        val msgCode = hnCodePrint.replace(hnCodeText.trim(), "")
        val hnCodePrintNo = msgCode.trim()

        // A bracketed suffix moves to its own line only when the response has a station name and
        // "(" appears after the first character. For example, "Clinic (A)" prints as "Clinic" then
        // "(A)".
        departmentText = if (!submitQ.station_name.isNullOrEmpty() && stationNameTransfer.indexOf("(") > 0) {
            stationNameTransfer.replace(" (", "\n(")
        } else
            stationNameTransfer

        // roomText stays "" when room_name is empty. The fixed unassigned-room label is printed in
        // Thai only when langx is "th", ignoring case, and as "NO ROOM" otherwise. Any other name
        // is printed unchanged.
        when {
            !submitQ.room_name.isNullOrEmpty() ->
                roomText =
                    if (submitQ.room_name.replace(" (", "\n(") == "ยังไม่กำหนดห้องตรวจ") {
                        if (submitQ.langx.toLowerCase() == "th".toLowerCase()) {
                            "ยังไม่กำหนดห้องตรวจ"
                        } else {
                            "NO ROOM"
                        }
                    } else {
                        submitQ.room_name
                    }
        }

        // The time suffix is added only when the print language code is exactly "th".
        var printDay = ""
        when (GlobalSharePref.printLangCode == "th") {
            true -> printDay = " น."
            else -> {

            }
        }

        // Keeps the first five characters, so "09:30:00" becomes "09:30". A non-empty queue_time
        // shorter than five characters makes substring throw.
        val timePrinter = if (submitQ.queue_time != "") submitQ.queue_time.substring(0, 5) else ""

        // Joins the formatted date, two spaces, the short time and the suffix. It is "" when
        // queue_date is empty.
        dateTime = if (submitQ.queue_date != "") {
            printDate(submitQ.queue_date, GlobalSharePref.printLangCode) + "  " +
                    timePrinter + printDay
        } else { "" }

        BitmapFactory.decodeFile(imageFile.logoAds())
        // The bundled logo bitmap is passed along with the two file paths. The printer model
        // receives both forms.
        val logoQQ = BitmapFactory.decodeResource(
            this.resources,
            R.drawable.logo_qq_bg
        )

        val backgroundQPrint = "${Environment.getExternalStorageDirectory().absolutePath}/QueQ_Nurse_Counter/Logo/queq_supervisor_logo_ads.png"

        // Arguments are positional, so their order must match the PrintNewQueueReceipt
        // constructor. Both the bare HN number and the labelled HN value are passed.
        printModelList.add(
            PrintModel.PrintNewQueueReceipt(
                submitQ,
                logoQQPrint,
                hnCodeText,
                hnCodePrintNo,
                hnCodePrint,
                departmentText,
                customerType,
                roomText,
                printQueue,
                name,
                timePrinter,
                dateTime,
                logoQQ,
                backgroundQPrint
            )
        )

        Timber.i("data Print: createQueueCard")
        return PrinterWrapper(printModelList)
    }

    /**
     * This also runs right after onCreate. For non-checkQ screens, the fragment set in onCreate is
     * replaced here by one built from a new RoomArgument over GlobalSharePref.dataRooms with
     * adapter position -1. With clickSorting still "", the checkQ flow is requested again.
     */
    override fun onResume() {
        super.onResume()


        when (clickSorting) {
            "transferRoom" -> {
                val argument = RoomArgument(
                    -1,
                    GlobalSharePref.dataRooms,
                    roomArgument.socketQRoom,
                    roomArgument.hnCode,
                    0, "", SetParameter.receiptChangeRoom, "", ""
                )
                setFragment(TransferRoomFragment.open(argument))
            }
            "transferDepartment" -> {
                // Rebuilds the same department argument as onclickTransferDepartment, so the list
                // reflects whatever station data is stored when the screen returns.
                val stationList = GlobalSharePref.dataStationList
                val data = DepartmentArgument(
                    stationList.station_list, departmentArgument.queue,
                    null, 1, departmentArgument.HNCode, 0, 0, 0, ""
                )
                setFragment(TransferDepartmentFragment.open(data))
            }
            else -> {
                setViewFragment()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Network observation in the header is switched on here and off in onStop, so it only runs
        // while the screen is visible.
        headerTransfer.observableNetwork(true)
    }

    override fun onStop() {
        super.onStop()
        headerTransfer.observableNetwork(false)
    }
}
