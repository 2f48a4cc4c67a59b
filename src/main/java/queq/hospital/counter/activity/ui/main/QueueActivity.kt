/*
 * onCreate wires the views, the search delay and LoadDataPresenter, and updateLoadData opens
 * CallWebSocketService once the station data is loaded. Init and event callbacks from the socket
 * are moved to the main thread and passed to QueueController. The controller reports back through
 * onQueueInitSuccess, onQueueEventSuccess and onQueueAmountChange to redraw the list, the rooms
 * and the type counts. PQC and payment events print a ticket or receipt once a presenter check
 * returns true. Buttons open the other screens with ConfixResult request codes, and a scanned code
 * comes back through onActivityResult into the search box.
 */
package queq.hospital.counter.activity.ui.main

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.zxing.integration.android.IntentIntegrator
import kotlinx.android.synthetic.main.items_receipt_comment2.view.*
import queq.hospital.counter.R
import queq.hospital.counter.activity.BaseQueQActivity
import queq.hospital.counter.activity.department.DepartmentArgument
import queq.hospital.counter.activity.room.RoomArgument
import queq.hospital.counter.activity.ui.checkqueue.CheckQueActivity
import queq.hospital.counter.activity.ui.main.create_card_q.PrintQArgument
import queq.hospital.counter.activity.ui.main.create_card_q.PrintQueueActivity
import queq.hospital.counter.activity.ui.setting.SettingActivity
import queq.hospital.counter.activity.ui.statistic.StatisticActivity
import queq.hospital.counter.activity.ui.statistic.payment.StatisticPaymentActivity
import queq.hospital.counter.activity.ui.transfer.TransferQActivity
import queq.hospital.counter.activity.ui.checkqueue.examination.QueService
import queq.hospital.counter.adapter.QueueItemAdapter
import queq.hospital.counter.adapter.viewholder.TypeQAdapter
import queq.hospital.counter.controller.QueueController
import queq.hospital.counter.customui.SearchTextbox
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.helper.CallWebSocketService
import queq.hospital.counter.helper.ConfixResult
import queq.hospital.counter.helper.CuteR
import queq.hospital.counter.helper.ImageFile
import queq.hospital.counter.helper.Service
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.printDate
import queq.hospital.counter.packagemodel.AmountQ
import queq.hospital.counter.packagemodel.AmountQList
import queq.hospital.counter.packagemodel.ChildMainPage
import queq.hospital.counter.packagemodel.M_DepartmentList
import queq.hospital.counter.packagemodel.M_QueueList2
import queq.hospital.counter.packagemodel.M_Station_List2
import queq.hospital.counter.packagemodel.TypeQueue
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.M_Department_Response
import queq.hospital.counter.responsemodel.M_Queue_Open_Socket
import queq.hospital.counter.responsemodel.M_Room_Response
import queq.hospital.counter.responsemodel.M_Room_Socket
import queq.hospital.counter.responsemodel.StationSocketResponse
import queq.hospital.counter.responsemodel.SubmitResponse
import queq.hospital.counter.service.printer.PrintModel
import queq.hospital.counter.service.printer.PrinterWrapper
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils
import queq.hospital.counter.utils.printerQueue
import queq.hospital.counter.utils.scanQueue
import queq.hospital.counter.utils.setRenderXML
import queq.hospital.counter.utils.splitHNCode
import queq.hospital.counter.utils.splitName
import queq.hospital.counter.utils.splitPhoneNo
import queq.hospital.counter.utils.splitVNCode
import queq.hospital.counter.utils.updateStationOnline
import queq.hospital.counter.widgets.ToolbarLayout
import java.util.Timer
import java.util.TimerTask

/**
 * The queue board of the station: the main screen after login. Rooms and queues come live over
 * the websocket into QueueController; the board lists the queues without a room, the counts per
 * queue type and the rooms with their waiting and done counts.
 */
class QueueActivity : BaseQueQActivity(), ModelView, QueueController.OnQueueChangeListener,
        CallWebSocketService.CallBackWebSocketListener {

    override val mContext: Context
        get() = this

    /**
     * Built with the queue adapter and with this activity as its listener, so its results come
     * back through the onQueue methods below.
     */
    lateinit var queueController: QueueController
    /**
     * Holds the controller's full no-room list while a search replaces it.
     */
    var mQueueNoRoomTemp: ArrayList<MQueueSocket>? = null
    lateinit var dataPresenter: LoadDataPresenter
    private lateinit var queueItemAdapter: QueueItemAdapter
    private var callWebSocketService: CallWebSocketService? = null
    /**
     * Shared by reference with TypeQAdapter, so onQueueAmountChange refills these lists in place;
     * replacing them would leave the adapter showing old data.
     */
    private val typeQ = ArrayList<TypeQueue>()
    private val amountQ = ArrayList<AmountQList>()

    private val header by lazy { findViewById<ToolbarLayout>(R.id.header) }
    private val searchBox by lazy { findViewById<SearchTextbox>(R.id.searchBox) }
    private val switchOpenRoom by lazy { findViewById<SwitchCompat>(R.id.switchOpenRoom) }
    /**
     * Replaced on every keystroke, since a cancelled Timer cannot schedule again. It is cancelled
     * in onDestroy so no search runs afterwards.
     */
    private var searchTimer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_queue)
        val mainPage = GlobalSharePref.languageConfigFile.main_page
        header.setContent(SharePrefUtils.prefHospitalName, GlobalSharePref.stationName, true, true)
        findViewById<TextViewCustomRSU>(R.id.tvStationName).text = GlobalSharePref.stationName
        searchBox.hint = mainPage.txt_search_q
        findViewById<Button>(R.id.btnScanQ).text = mainPage.txt_scan_q
        findViewById<Button>(R.id.btnRefresh).text = mainPage.txt_menu_refresh
        findViewById<Button>(R.id.btnLogout).text = GlobalSharePref.languageConfigFile.setting_page.btn_logout

        queueItemAdapter = QueueItemAdapter(this)
        // The controller is given the adapter it fills, so the adapter is made first.
        queueController = QueueController(queueItemAdapter, this)
        findViewById<RecyclerView>(R.id.recyclerQueue).apply {
            layoutManager = LinearLayoutManager(this@QueueActivity)
            adapter = queueItemAdapter
        }
        findViewById<RecyclerView>(R.id.recyclerTypeQ).apply {
            layoutManager = LinearLayoutManager(this@QueueActivity)
            adapter = TypeQAdapter(this@QueueActivity, typeQ, amountQ)
        }

        dataPresenter = LoadDataPresenter(this, QueService(GlobalSharePref.userToken, networkConnect!!.service()))
        dataPresenter.attachView(this)
        // The stations the server reports online become the session's stations; the last one is
        // the station of the board.
        dataPresenter.updateStationOnline { stationOnline -> collectStationOnline(stationOnline) }
        // Only a confirmation equal to 1 reloads the station data, passing true; any other value
        // leaves the board as it is.
        dataPresenter.setOnClickSwitchStation { clickConfirm ->
            if (clickConfirm == 1) dataPresenter.loadDataChangeStation(true)
        }
        // The callbacks above are set before this first load, so its replies find them.
        dataPresenter.loadDataRefresh(SharePrefUtils.prefHospitalID, GlobalSharePref.stationID)

        searchBox.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // The search runs one second after typing pauses.
            override fun afterTextChanged(s: Editable) {
                searchTimer.cancel()
                searchTimer = Timer()
                searchTimer.schedule(object : TimerTask() {
                    override fun run() {
                        // TimerTask runs on the timer's thread, so the search is handed to the UI
                        // thread.
                        runOnUiThread { searchQueue() }
                    }
                }, 1000)
            }
        })
        switchOpenRoom.setOnClickListener {
            // The switch has already toggled when the click arrives, so isChecked is the state
            // being asked for. The label changes only in the presenter's callback.
            val open = switchOpenRoom.isChecked
            dataPresenter.loadAcceptQueueFlagV2(open) { showAcceptQueue(open) }
        }
        // Tapping the station name starts a switch, and its confirmation returns through
        // setOnClickSwitchStation.
        findViewById<TextViewCustomRSU>(R.id.tvStationName).setOnClickListener { dataPresenter.switchStation() }
        // onActivityResult reads the scan under ConfixResult.REQUESTCODE_SCAN_QUEUE.
        findViewById<Button>(R.id.btnScanQ).setOnClickListener { scanQueue(this) }
        findViewById<Button>(R.id.btnRefresh).setOnClickListener {
            dataPresenter.loadDataRefresh(SharePrefUtils.prefHospitalID, GlobalSharePref.stationID)
        }
        findViewById<Button>(R.id.btnLogout).setOnClickListener {
            logout(this, GlobalSharePref.languageConfigFile)
        }
        joinScreens(mainPage)
    }

    /** The screens the board opens, with the request codes of ConfixResult. */
    private fun joinScreens(mainPage: ChildMainPage) {
        // Sets a button's label and makes it open the screen, with extra applied to the Intent
        // before it is sent.
        val open = { id: Int, text: String, screen: Class<*>, requestCode: Int, extra: Intent.() -> Unit ->
            findViewById<Button>(id).text = text
            findViewById<Button>(id).setOnClickListener {
                nextActivity(Intent(this, screen).apply(extra), requestCode)
            }
        }
        open(R.id.btnPrintQ, mainPage.txt_print_q, PrintQueueActivity::class.java, ConfixResult.REQUESTCODE_PRINT_Q) {}
        open(R.id.btnCheckQ, mainPage.txt_menu_check_q, CheckQueActivity::class.java, ConfixResult.REQUESTCODE_CHECK_QUEUE) {
            // The check-queue screen is told the board's current station.
            putExtra("SWITCH_STATION", GlobalSharePref.stationID)
        }
        open(R.id.btnStatistic, mainPage.txt_menu_statistic, StatisticActivity::class.java, ConfixResult.REQUESTCODE_MULTI_COUNTER) {}
        open(R.id.btnPayment, GlobalSharePref.languageConfigFile.statistic_page.txt_payment_report,
                StatisticPaymentActivity::class.java, ConfixResult.REQUESTCODE_REPORT) {}
        open(R.id.btnSetting, mainPage.txt_menu_setting, SettingActivity::class.java, ConfixResult.REQUESTCODE_SETTING) {}
        // A queue's "select room" sends it to a room of the station.
        queueItemAdapter.setOnClickItemListener { socket, hnNumber, _, color, type ->
            if (type == "STATUS_SELECT_ROOM") {
                // indexOf gives the queue's row in the adapter, or -1 when the socket is no longer
                // listed.
                TransferQActivity.open(this, RoomArgument(queueItemAdapter.m_Queues.indexOf(socket), GlobalSharePref.dataRooms,
                        socket, hnNumber, color, type, SetParameter.receiptChangeRoom, "", "btnSelectRoomMain"))
            } else if (SetParameter.submitQueue == "department") {
                // Managing a queue sends it on to other departments from the print screen.
                nextActivity(Intent(this, PrintQueueActivity::class.java).putExtra(PrintQueueActivity.ARGS_PRINT_Q_ARGUMENT,
                        PrintQArgument(6, M_DepartmentList(), M_QueueList2(), socket)), ConfixResult.REQUESTCODE_PRINT_Q)
            } else {
                // In room mode the print screen lists rooms only: the queue is managed (to a room or another
                // department) on the screen check queues opens, with the arguments it passes.
                val queue = M_QueueList2().apply {
                    // The check-queue screen gets only the queue number and, in a single station
                    // entry, its queue id.
                    queue_number_text = socket.q_no
                    station_list = arrayListOf(M_Station_List2().apply { queue_id = socket.q_id })
                }
                nextActivity(Intent(this, TransferQActivity::class.java)
                        .putExtra(TransferQActivity.ARGS_ROOM_ARGUMENT, RoomArgument(queueItemAdapter.m_Queues.indexOf(socket),
                                GlobalSharePref.dataRooms, socket, hnNumber, color, "", SetParameter.receiptChangeRoom,
                                GlobalSharePref.stationName, "checkQ"))
                        .putExtra(TransferQActivity.ARGS_DEPARTMENT_ARGUMENT, DepartmentArgument(GlobalSharePref.dataStationList.station_list,
                                queue, null, 1, hnNumber, socket.customer_id, color, 0, GlobalSharePref.stationName)),
                        ConfixResult.REQUEST_SELECT_ROOM_CHECK_Q)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The header watches the network only while the board is in front.
        header.observableNetwork(true)
    }

    override fun onPause() {
        super.onPause()
        header.observableNetwork(false)
    }

    override fun onDestroy() {
        // The pending search and the socket are stopped before the presenter is torn down.
        searchTimer.cancel()
        callWebSocketService?.disconnect()
        dataPresenter.destroy()
        dataPresenter.detachView()
        super.onDestroy()
    }

    override fun setStatusPrinter(printerConnected: Boolean) {
        findViewById<ToolbarLayout>(R.id.header)?.setStatusPrinter(printerConnected)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ConfixResult.REQUESTCODE_SCAN_QUEUE) {
            // A scanned queue code is searched on the board.
            IntentIntegrator.parseActivityResult(resultCode, data)?.contents?.let {
                // A cancelled scan gives no contents and changes nothing. Setting the text fires
                // the search watcher, so the board searches a second later.
                searchBox.setText(it)
            }
        }
    }

    private fun collectStationOnline(stationOnline: JsonArray) {
        // Rebuilds the session's station list from the server's report and then reloads the
        // station.
        val jsonStationArray = JsonArray()
        var stationID = 0
        var stationName = ""
        // Only entries whose online value is not 0 are kept, and the last kept one becomes the
        // board's station. Example: stations 3 (online 1), 5 (online 0) and 7 (online 1) leave 3
        // and 7 in the list and station 7 on the board. With none online, the id is 0 and the name
        // is empty.
        for (r in stationOnline) {
            val stationObj = r.asJsonObject
            if (stationObj.get("online").asInt != 0) {
                stationID = stationObj.get("station_id").asInt
                stationName = stationObj.get("station_name").asString
                // Each kept entry passes through updateStationOnline before it is stored.
                jsonStationArray.add(updateStationOnline(stationObj))
            }
        }
        // The saved station list, id and name are all replaced, even when no station is online.
        GlobalSharePref.jsonStationList = jsonStationArray
        GlobalSharePref.stationID = stationID
        GlobalSharePref.stationName = stationName
        dataPresenter.loadDataChangeStation(false)
    }

    /**
     * The station's data is loaded: the board follows the station, and after a station switch the
     * websocket is opened again for the new one.
     */
    override fun updateLoadData(changeStation: Boolean) {
        findViewById<TextViewCustomRSU>(R.id.tvStationName).text = GlobalSharePref.stationName
        // A station change drops the old socket, and the check below opens one for the new
        // station, so at most one socket is held.
        if (changeStation) {
            dataPresenter.loadStationTypeList2(GlobalSharePref.stationID)
            callWebSocketService?.disconnect()
            callWebSocketService = null
        }
        // The first load also lands here, which opens the socket for the first time.
        if (callWebSocketService == null) {
            callWebSocketService = CallWebSocketService(this).apply { connectServiceSocket(this@QueueActivity) }
        }
    }

    override fun showLoading(isShow: Boolean) {
        findViewById<ProgressBar>(R.id.progressLoading).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    // The board submits and transfers no queue itself.
    override fun dataSubmitQueueV2(dataSubmitResponse: SubmitResponse) {}

    override fun transferQRoomOrDepartment(dataSubmitResponse: SubmitResponse) {}

    override fun updateAmountQueue(dataAmountQRoomItem: ArrayList<M_Room_Response>?, dataAmountQStation: List<M_Department_Response>?) {}

    // The websocket calls back on its own thread; the board changes on the main thread.
    override fun onQueueInit(m_room_sockets: ArrayList<M_Room_Socket>, m_queue_sockets: ArrayList<MQueueSocket>, m_station_sockets: StationSocketResponse) {
        runOnUiThread {
            queueItemAdapter.addRoom(m_room_sockets)
            // The rooms go to the adapter before queueInit runs.
            queueController.queueInit(m_room_sockets, m_queue_sockets)
            // A station status of 1 shows the station as accepting queues.
            showAcceptQueue(m_station_sockets.status == 1)
        }
    }

    override fun onQueueEvent(m_queue_socket: MQueueSocket?, m_queue_open_socket: M_Queue_Open_Socket?) {
        // Each socket event is handed to the controller on the UI thread, in the order it arrived.
        runOnUiThread { queueController.queueEvent(m_queue_socket, m_queue_open_socket) }
    }

    override fun onQueueInitSuccess() {
        // The full no-room list is shown, replacing any search result.
        queueItemAdapter.setM_Queues(queueController.queueNoRoom)
        showRooms()
    }

    override fun onQueueEventSuccess(m_queue_socket: MQueueSocket?) {
        // While a search is typed, socket events leave the filtered list alone; the rooms are
        // redrawn either way.
        if (searchBox.text.isNullOrEmpty()) queueItemAdapter.setM_Queues(queueController.queueNoRoom)
        showRooms()
    }

    override fun onQueueAmountChange(amountNoRoom: Int, amountA: Int, amountB: Int, amountC: Int, amountD: Int, amountQ: Int) {
        findViewById<TextView>(R.id.tvAllQ).text = "${GlobalSharePref.languageConfigFile.main_page.txt_all_q} $amountNoRoom"
        // Counts are matched to queue types by prefix, so priority types A, C and X show amountA,
        // amountC and 0. A null priorityQueue leaves both lists empty.
        val amounts = mapOf("A" to amountA, "B" to amountB, "C" to amountC, "D" to amountD, "Q" to amountQ)
        typeQ.clear()
        this.amountQ.clear()
        GlobalSharePref.priorityQueue?.forEach { type ->
            typeQ.add(type)
            this.amountQ.add(AmountQList(AmountQ(type.queue_type_prefix, amounts[type.queue_type_prefix] ?: 0)))
        }
        // Both lists were refilled in place, so the adapter is told that the whole set changed.
        findViewById<RecyclerView>(R.id.recyclerTypeQ).adapter?.notifyDataSetChanged()
    }

    override fun onQueuePrintPQCAuto(mQueuePQC: MQueueSocket) {
        // Every counter of the station gets the event; the one the server lets claim it prints.
        dataPresenter.CheckSocketPrintCounter(mQueuePQC.queue_id) { print ->
            if (print) printerQueue(createQCardAutoPrint(mQueuePQC), GlobalSharePref.connectPrinter)
        }
    }

    override fun onQueuePrintPaymentAuto(mQueuePayment: MQueueSocket) {
        // A payment receipt is printed only when the presenter's check on its print_id returns
        // true.
        dataPresenter.checkSendSocket(mQueuePayment.print_id) { print ->
            if (print) printerQueue(createQCardPayment(mQueuePayment), GlobalSharePref.connectPrinter)
        }
    }

    private fun searchQueue() {
        // The search replaces the controller's no-room list; the full list is put back after it.
        mQueueNoRoomTemp = queueController.queueNoRoom
        queueController.queueSearch(this, searchBox.text.toString())
        queueController.queueNoRoom = mQueueNoRoomTemp
    }

    private fun showAcceptQueue(open: Boolean) {
        val mainPage = GlobalSharePref.languageConfigFile.main_page
        // setChecked does not fire the switch's OnClickListener, so updating it here sends no
        // request.
        switchOpenRoom.isChecked = open
        switchOpenRoom.text = if (open) mainPage.txt_switch_open_room else mainPage.txt_switch_close_room
    }

    private fun showRooms() {
        val layoutRoom = findViewById<LinearLayout>(R.id.layoutRoom)
        // Rebuilt from scratch on every queue change, with one line per room; a room is grey when
        // its status is not 1.
        layoutRoom.removeAllViews()
        val statisticPage = GlobalSharePref.languageConfigFile.statistic_page
        val mainPage = GlobalSharePref.languageConfigFile.main_page
        queueController.queueRoom?.forEach { room ->
            layoutRoom.addView(TextView(this).apply {
                text = "${room.r_name}  ${statisticPage.txt_queue_waiting} ${room.num_queues_wait}" +
                        "  ${statisticPage.txt_queue_done} ${room.num_queues_done}" +
                        "  ${if (room.status == 1) mainPage.txt_switch_open_room else mainPage.txt_switch_close_room}"
                setTextColor(if (room.status == 1) Color.BLACK else Color.GRAY)
            })
        }
    }

    /** The ticket of a queue taken at a kiosk, printed here on its PQC event. */
    private fun createQCardAutoPrint(queue: MQueueSocket): PrinterWrapper {
        // The automatic ticket always uses the print language texts.
        val printFile = GlobalSharePref.languageConfigFilePrint
        val hnCodeText = printFile.check_q_page.txt_hn
        val hnCode = splitHNCode(queue.hn_code)
        val logoPath = "${Environment.getExternalStorageDirectory().absolutePath}/QueQ_Nurse_Counter/Logo"
        // Times are cut to hours and minutes, so 14:05:59 prints as 14:05.
        val time = if (queue.time.length >= 5) queue.time.substring(0, 5) else queue.time
        // An empty date leaves the date and time line empty; in Thai print a fixed suffix follows
        // the time.
        val dateTime = if (queue.date != "") {
            printDate(queue.date, GlobalSharePref.printLangCode) + "  " + time +
                    if (GlobalSharePref.printLangCode == "th") " น." else ""
        } else ""
        val logoQQ = BitmapFactory.decodeResource(resources, R.drawable.logo_qq_bg)
        // hn_code also supplies the name, phone and VN parts that are split out of it.
        return PrinterWrapper(listOf(PrintModel.PrintAutoFromSelf(
                "$logoPath/queq_supervisor_logo_print.png",
                hnCodeText,
                hnCode.replace(hnCodeText.trim(), "").trim(),
                hnCode,
                queue.station_name.ifEmpty { GlobalSharePref.stationName },
                printFile.card_queue.print_queue_before,
                queue,
                queue.room_name,
                splitName(queue.hn_code),
                splitPhoneNo(queue.hn_code),
                splitVNCode(queue.hn_code),
                dateTime,
                ImageFile().logoAds(),
                logoQQ
        )))
    }

    /** The receipt of a payment made elsewhere, printed here on its PRINV event. */
    private fun createQCardPayment(queuePayment: MQueueSocket): PrinterWrapper {
        var language = ""
        // The reference label comes from the print texts when the payment's language code is in
        // the master list, and from the screen texts otherwise. With an empty master list it stays
        // empty.
        for (langCode in GlobalSharePref.masterConfigFile.lang) {
            language = if (langCode.code == queuePayment.lang) {
                GlobalSharePref.languageConfigFilePrint.statistic_page.txt_payment_ref_no
            } else {
                GlobalSharePref.languageConfigFile.statistic_page.txt_payment_ref_no
            }
            // Stopping at the first match keeps the print label; without a match, the last pass
            // leaves the screen label.
            if (langCode.code == queuePayment.lang) break
        }
        // A value with a date and a time separated by a space prints the formatted date and the
        // first five characters of the time; a value without a space prints as received.
        val dateParts = queuePayment.pm_datetime.split(" ")
        val date = if (dateParts.size > 1) String.format("%s  %s", printDate(dateParts[0], queuePayment.lang),
                dateParts[1].take(5) + if (GlobalSharePref.printLangCode == "th") " น." else "") else queuePayment.pm_datetime
        // The QR code is built from the payment's q_qr value.
        val qrBitmap = CuteR.ProductNormal(
                "https://qr-portal.example/QRPortal?id=${queuePayment.q_qr}", false, Color.BLACK)
        // The receipt layout is inflated with no parent, only to be drawn into a bitmap.
        val viewItem = LayoutInflater.from(Service.context).inflate(R.layout.items_receipt_comment2, null, false)
        val bitmapImage: Bitmap
        with(viewItem.layout_print) {
            // An empty or missing second comment line prints a fixed default text.
            txtCommand2.text = if (SetParameter.receiptCommentLine2.isNullOrEmpty())
                "สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิว" else SetParameter.receiptCommentLine2
            // setRenderXML runs before drawingCache is read, and the cache is switched off once
            // the bitmap is made.
            setRenderXML(this)
            img_qr.setImageBitmap(qrBitmap)
            bitmapImage = Bitmap.createBitmap(drawingCache)
            isDrawingCacheEnabled = false
        }
        return PrinterWrapper(listOf(PrintModel.PrintQueuePayment(
                queuePayment, language, splitHNCode(queuePayment.hn_code), date, bitmapImage)))
    }
}
