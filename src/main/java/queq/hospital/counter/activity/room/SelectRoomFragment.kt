/*
 * Lets a counter user move one queue to another examination room and reports the result to the
 * hosting activity. setupData unpacks a RoomArgument into the base class's header fields, and the
 * items getter supplies the room list without its placeholder entry or the queue's current room.
 * On confirm, assignRoom sends the change to the server. A "0000" reply opens a success dialog
 * that can print a queue card built by createQCard, and the dialog's dismissal calls
 * OnFinishListener. onAttach must find that listener, and setupData must run before items is read,
 * because the notNull delegates throw if read before assignment.
 */
package queq.hospital.counter.activity.room

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.util.ArrayList

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.common.BaseMultiSelectItemFragment
import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.helper.ImageFile
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.TimeCal
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.helper.printDate
import queq.hospital.counter.requestmodel.MAssignRoom
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.M_Room_Response
import queq.hospital.counter.responsemodel.SubmitResponse
import queq.hospital.counter.service.CallService
import queq.hospital.counter.service.printer.PrintModel
import queq.hospital.counter.service.printer.PrinterWrapper
import queq.hospital.counter.utils.alertDialogPositive
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils
import queq.hospital.counter.utils.matchCustomerLevel
import queq.hospital.counter.utils.printerQueue
import queq.hospital.counter.utils.splitHNCode
import queq.hospital.counter.utils.splitName

import retrofit2.Call

import service.library.connection.NetworkConnect
import service.library.connection.listener.CallBack

import timber.log.Timber

class SelectRoomFragment : BaseMultiSelectItemFragment<M_Room_Response>() {
    /**
     * Set only in onAttach, which throws instead of leaving it null, so the listener exists once
     * the fragment is attached.
     */
    private var finishListener: OnFinishListener? = null

    /**
     * Copied from queueRoom.r_id in setupData; the items getter uses it to leave the current room
     * out of the list.
     */
    private var roomID = 0
    private var prefixFile = ""

    /**
     * Delegates.notNull makes reads before setupData throw IllegalStateException.
     */
    private var type: String by Delegates.notNull()
    private var queueRoom: MQueueSocket by Delegates.notNull()
    private var printQueue: Boolean = true
    private var roomList: MutableList<M_Room_Response> by Delegates.notNull()
    /**
     * Passed back unchanged in every onFinish call so the host can find the row that opened this
     * screen.
     */
    private var adapterPosition = -1
    private var selectRoom = ""

    /**
     * Attaching to a host that does not implement OnFinishListener fails at once with
     * IllegalArgumentException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFinishListener) {
            finishListener = context
        } else {
            throw IllegalArgumentException("implement OnFinishListener::class.java")
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(roomArgument: RoomArgument) =
            SelectRoomFragment().apply {
                arguments = Bundle().apply {
                    // This key must match the one setupData reads back.
                    putSerializable("room_argument", roomArgument)
                }
            }
    }

    override fun setupData() {
        // A missing or non-RoomArgument value makes this cast throw, so the fragment must be
        // created through newInstance.
        val arguments = arguments?.getSerializable("room_argument") as RoomArgument
        selectRoom = arguments.typeButton
        roomList = arguments.roomList.toMutableList()
        queueRoom = arguments.socketQRoom
        type = arguments.type
        printQueue = arguments.isPrintQue
        val color = arguments.color
        prefixFile = arguments.prefixFile
        adapterPosition = arguments.adapterPosition

        roomID = queueRoom.r_id

        this.color = color
        // The header title depends on type: "STATUS_SELECT_ROOM" gets the select-room title and
        // any other value gets the edit-queue title.
        title = (
            if (type == "STATUS_SELECT_ROOM")
                GlobalSharePref.languageConfigFile.select_room_page.txt_title_select_room
            else
                GlobalSharePref.languageConfigFile.edit_page.txt_title_edit_q
        )
        // The chosen title is also stored globally as customerPatientType.
        GlobalSharePref.customerPatientType = title
        qNumber = queueRoom.q_no ?: ""

        // Starts from the HN passed in the argument. A non-empty hn_code on the queue replaces it
        // after splitHNCode when customer_id is not 1; when customer_id is 1, it replaces it
        // unchanged only if scanHNNumber is set.
        hnNumber = arguments.hnCode
        queueRoom.hn_code?.let {
            if (!it.isNullOrEmpty()) {
                if (queueRoom.customer_id != 1) {
                    hnNumber = splitHNCode(it)
                } else {
                    if (scanHNNumber) {
                        hnNumber = it
                    }
                }

            }
        }

        val time = queueRoom.time
        queTime = time ?: ""
        // queTimeOut is the trimmed difference from TimeCal; onViewCreated hides the timeout view
        // when this text starts with "-".
        if (!time.isNullOrEmpty()) {
            queTimeOut = TimeCal.getDiffTime(time, context!!).trim()
        } else {
            queTimeOut = ""
        }

        showGroupHeader = true
        showLanguage = false
        showTypeQ = false
        showButtonCancel = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHidePrinter(false)
        mConfirmButton.text = GlobalSharePref.languageConfigFile.select_room_page.btn_confirm
        mTvStationName.visibility = View.GONE
        if (!queTime.isNullOrEmpty()) {
            mTvQueueTime.visibility = View.VISIBLE
        } else {
            mTvQueueTime.visibility = View.GONE
        }
        if (queTimeOut.startsWith("-")) {
            mTvQueueTimeOut.visibility = View.GONE
        } else {
            mTvQueueTimeOut.visibility = View.VISIBLE
        }
    }

    /**
     * Each read of this property builds a new listener object.
     */
    override val callbackMultiSelectItemListener: BaseMultiSelectItemFragment.ClickMenuMultiSelectItemListener<M_Room_Response> get() {
        return object : ClickMenuMultiSelectItemListener<M_Room_Response> {
            override fun onClickConfirm(
                item: M_Room_Response?,
                hnNumber: String,
                language: String,
                tabType: String
            ) {
                // Strips the screen-language HN label if the typed value starts with it; for
                // example, with label "HN", "HN 12345" becomes "12345".
                var hnNumber1 = hnNumber
                if (hnNumber.startsWith(GlobalSharePref.languageConfigFile.check_q_page.txt_hn)) {
                    hnNumber1 =
                        hnNumber1.substringAfter(GlobalSharePref.languageConfigFile.check_q_page.txt_hn)
                            .trim()
                }
                // ถ้าเลือกห้องเดิม ไม่ต้องยิง service เปลี่ยนห้อง
                if (item != null && queueRoom.r_id != item.room_id) {
                    // Whether to print: the select-room flow follows printTransferRoom. The edit
                    // flow prints only when selectRoom is "checkQ" and receiptChangeRoom is on,
                    // and then follows the argument's isPrintQue.
                    if (type == "STATUS_SELECT_ROOM") {
                        assignRoom(item, SetParameter.printTransferRoom, hnNumber1)
                    } else {
                        if (selectRoom == "checkQ") {
                            if (SetParameter.receiptChangeRoom) {
                                assignRoom(item, printQueue, hnNumber1)
                            } else {
                                assignRoom(item, false, hnNumber1)
                            }
                        } else {
                            assignRoom(item, false, hnNumber1)
                        }
                    }
                } else {
                    // No room chosen, or the same room, closes without a request, using roomId -1,
                    // an empty name and isUpdated false.
                    finishListener?.onFinish(adapterPosition, true, -1, "", false)
                }
            }

            override fun onClickBack() {
                // Back ends the screen the same way as confirming the unchanged room.
                finishListener?.onFinish(adapterPosition, true, -1, "", false)
            }

            override fun onClickConfirmItemEmpty() {
                // Shown when confirm is pressed with no room selected.
                alertDialogPositive(activity!!,
                    GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_not_room
                )
            }

            override fun onClickCancel() {

            }

            override fun onClickConfirm(items: List<M_Room_Response>) {

            }
        }
    }

    /**
     * This getter changes roomList itself. Only when the first entry has room_id 0 does it remove
     * that entry and then the first room whose id equals roomID. Example: ids [0, 5, 7] with
     * roomID 5 become [7]. Later reads find a non-zero first entry and return the list as it is,
     * so the removal happens at most once, and a list without the 0 entry keeps the current room.
     */
    override val items: List<M_Room_Response> get() {
        return if (roomList.isNotEmpty() && roomList.first().room_id == 0) {
            roomList.removeAt(0)
            for (i in roomList.indices) {
                val findIndex = roomList.indexOfFirst { it.room_id == roomID }
                if (findIndex != -1) {
                    roomList.removeAt(findIndex)
                    break
                }
            }
            roomList
        } else {
            roomList
        }
    }

    override val typeTokenGson: Type get() {
        // Gives the base class the generic list type for Gson, which the erased class alone cannot
        // carry.
        return object : TypeToken<ArrayList<M_Room_Response>>() {}.type
    }

    override val fileCache: String get() {
        // Cache file name per prefix, with spaces turned into underscores; prefix "OPD A" gives
        // "SelectRoom_OPD_A.json".
        return "SelectRoom_$prefixFile.json".replace(" ", "_")
    }

    private fun assignRoom(room: M_Room_Response, printQue: Boolean, hnNumber: String) {
        val networkConnect = NetworkConnect(
            activity, URLRequest.getEndPointThonburi(context!!),
            CallService::class.java
        )
        var callBefore = false
        var closeQBefore = false
        var callCallClose = false
        val submitQueue = SetParameter.submitQueue
        // Maps the submitQueue setting to request flags. "room_call" sets callBefore, "room_close"
        // sets closeQBefore, "room_call_close" sets both, and any other value clears them.
        // callCallClose stays false on every path.
        when (submitQueue) {
            "room_call" ->
                callBefore = true
            "room_close" ->
                closeQBefore = true
            "room_call_close" -> {
                callBefore = true
                closeQBefore = true
            }
            else -> {
                callBefore = false
                closeQBefore = false
                callCallClose = false

            }
        }

        val callService = networkConnect.service() as CallService
        // Sends the queue id, target room id, the three flags and an empty string in the order
        // MAssignRoom's constructor takes them.
        val assignRoom =
            callService.assignRoomV2(
                GlobalSharePref.userToken,
                MAssignRoom(
                    queueRoom.q_id,
                    room.room_id,
                    callCallClose,
                    "",
                    callBefore,
                    closeQBefore
                )
            )
        networkConnect.callService(assignRoom, object : CallBack<SubmitResponse> {
            // Errors are ignored here: no message is shown and the screen stays open.
            override fun onError(call: Call<SubmitResponse>?, t: Throwable?) {

            }

            override fun onSuccess(call: Call<SubmitResponse>?, response: SubmitResponse?) {
                // A null body is ignored, with no message and no finish.
                response?.also {
                    try {
                        if (response.return_code == "0000") {
                            // The dialog opens only while a listener is present. The room name is
                            // saved to SharePrefUtils before it shows.
                            finishListener?.let {
                                val intent = Intent("ACTION_PRINT")
                                val customerLevelName =
                                    matchCustomerLevel(response.customer_level_id)
                                val patientTypeName = splitName(hnNumber)
                                SharePrefUtils.prefRoomName = room.room_name
                                openDialogSuccess(
                                    response,
                                    hnNumber,
                                    patientTypeName,
                                    customerLevelName,
                                    room,
                                    printQue
                                )
                            }
                        } else if (response.return_code == "9006") {
                            alertDialogPositive(activity!!,
                                "ขออภัยครับ คิวนี้ถูกเรียกแล้ว ไม่สามารถเปลี่ยนห้องตรวจได้"
                            )
                        } else if (response.return_code == "9008") {
                            alertDialogPositive(activity!!,
                                response.return_message
                            )
                        }
                    } catch (e: Exception) {
                        // Exceptions thrown while handling the reply are only printed, so the
                        // screen stays as it is.
                        e.printStackTrace()
                    }
                }
            }
        })

    }

    private fun openDialogSuccess(
        response: SubmitResponse, hnNumber: String,
        customerType: String, customerLevelName: String, room: M_Room_Response, isPrint: Boolean
    ) {
        // Without a context nothing is shown and onFinish is never called.
        if (context != null) {
            val stateDialog = StateDialog(context!!, "ADD_SUCCESS")
            stateDialog.setOnShowListener {
                // Printing happens when the dialog becomes visible, using the hospital station
                // name stored in SharePrefUtils as the station text.
                if (isPrint) {
                    val smallStationName = (SharePrefUtils.prefHospitalStation)
                    val printDocument = createQCard(
                        response,
                        smallStationName,
                        hnNumber,
                        customerType,
                        customerLevelName
                    )
                    printerQueue(printDocument, GlobalSharePref.connectPrinter)
                }
            }
            stateDialog.show()
            // The dialog closes itself after 2000 ms unless already closed. Either way the dismiss
            // listener cancels the pending runnable and calls onFinish with the new room and
            // isUpdated true.
            val runnable = Runnable { if (stateDialog.isShowing) stateDialog.dismiss() }
            val handler = Handler()
            stateDialog.setOnDismissListener {
                handler.removeCallbacks(runnable)
                finishListener!!.onFinish(adapterPosition, true, room.room_id, room.room_name, true)
            }
            handler.postDelayed(runnable, 2000)
        }
    }

    /**
     * At the call site, name receives the splitName result and customerType the customer-level
     * name, matching the parameter order here.
     */
    private fun createQCard(
        submitQ: SubmitResponse,
        stationNameTransfer: String,
        hnCode: String,
        name: String,
        customerType: String
    ): PrinterWrapper {
        val listQueue = ArrayList<PrintModel.PrintNewQueueReceipt>()
        val file = ImageFile()
        val logoBitmapPath =
            Environment.getExternalStorageDirectory().absolutePath + "/QueQ_Nurse_Counter/Logo/queq_supervisor_logo_print.png"
        val hnCodeSplit = splitHNCode(hnCode)
        var hnNumber = ""
        var roomName = ""
        var printTxtHn = ""
        var printTxtQ = ""
        var printTxtCallQueue = ""
        // Print-language labels if an entry's code equals the queue's langx, and the loop stops
        // there; otherwise screen-language labels.
        for (lang in GlobalSharePref.masterConfigFile.lang) {
            if (lang.code == submitQ.langx) {
                printTxtHn = GlobalSharePref.languageConfigFilePrint.check_q_page.txt_hn
                printTxtQ = GlobalSharePref.languageConfigFilePrint.card_queue.print_queue_before
                printTxtCallQueue = GlobalSharePref.languageConfigFilePrint.card_queue.print_txt_queue
                break
            } else {
                printTxtHn = GlobalSharePref.languageConfigFile.check_q_page.txt_hn
                printTxtQ = GlobalSharePref.languageConfigFile.card_queue.print_queue_before
                printTxtCallQueue = GlobalSharePref.languageConfigFile.card_queue.print_txt_queue
            }
        }
        // Removes the chosen HN label from the split code; for example, "HN 123" with label "HN"
        // becomes "123".
        hnNumber = hnCodeSplit.replace(printTxtHn.trim(),"").trim()
        // Puts a line break before " (" only when the reply has a station name and "(" appears
        // after the first character; "Clinic (2F)" becomes "Clinic\n(2F)".
        val smallStationName =
            if (!submitQ.station_name.isNullOrEmpty() && stationNameTransfer.indexOf("(") > 0) {
                stationNameTransfer.replace(" (", "\n(")
            } else {
                stationNameTransfer
            }

        // The line-broken copy is used only for comparison with the fixed Thai room text. A match
        // prints that text when langx is "th" and "NO ROOM" otherwise, and any other name prints
        // room_name unchanged.
        roomName =
            if (submitQ.room_name.isNullOrEmpty()) {
                ""
            } else {
                val temp = submitQ.room_name.replace(" (", "\n(")
                if (temp == "ยังไม่กำหนดห้องตรวจ") {
                    if (submitQ.langx.toLowerCase() == "th") {
                        "ยังไม่กำหนดห้องตรวจ"
                    } else {
                        "NO ROOM"
                    }
                } else {
                    submitQ.room_name
                }
            }
        // The " น." unit suffix is added only when the print language is "th".
        val unitTime = if (GlobalSharePref.printLangCode == "th") " น." else ""
        var timeFormat = if (submitQ.queue_time != "") {
            // Keeps the first five characters, so "09:30:00" becomes "09:30"; a non-empty time
            // shorter than that would throw.
            submitQ.queue_time.substring(0, 5)

        } else {
            ""
        }
        val timeQueue = if (submitQ.queue_date != "") {
            // Combines the formatted date, two spaces, the short time and the unit, for example
            // date + "  09:30 น.".
            printDate(submitQ.queue_date, GlobalSharePref.printLangCode) + "  $timeFormat" + unitTime
        } else {
            ""
        }

        val printLogoBitmap1 = BitmapFactory.decodeFile(file.logoAds())
        // The bundled drawable is the logo bitmap on the receipt, and the logo and ads images go
        // in as file path strings.
        val printLogoBitmap =
            BitmapFactory.decodeResource(this.resources, R.drawable.logo_qq_bg)
        val printAdsBitmapPath =
            Environment.getExternalStorageDirectory().absolutePath + "/QueQ_Nurse_Counter/Logo/queq_supervisor_logo_ads.png"
        listQueue.add(
            PrintModel.PrintNewQueueReceipt(
                submitQ,
                logoBitmapPath, printTxtHn,
                hnNumber, hnCodeSplit, smallStationName, customerType, roomName,
                printTxtQ, name, timeFormat, timeQueue, printLogoBitmap, printAdsBitmapPath
            )
        )
        Timber.i("data Print: createQueueCard")
        // The wrapper holds exactly one receipt.
        return PrinterWrapper(listQueue)

    }

    /**
     * Callers get isSelect true in every call made here. roomId is -1 with an empty name and
     * isUpdated false when nothing changed, and the new room with isUpdated true after a
     * successful move.
     */
    interface OnFinishListener {
        fun onFinish(
            adapterPosition: Int, isSelect: Boolean,
            roomId: Int, roomName: String,
            isUpdated: Boolean
        )
    }

}
