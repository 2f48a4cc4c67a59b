/*
 * Loads rows through QuePresenter, which answers through the QueView methods here: showLoading to
 * mark a load, dataLoadNever with a first page and dataLoadMore with later ones. Every request
 * goes through loadData with pageIndex. The filters, the two-second search delay, pull to refresh,
 * a closed queue and a manage result all start again at page 1, and scrolling to the last row asks
 * for the next page. The filter and search text reach the presenter through getStatus and
 * getSearchText. Counts, login prompts and reprints are passed up to the host activity through
 * CallBackCheckQueListener.
 */
package queq.hospital.counter.activity.ui.checkqueue.examination

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.orhanobut.hawk.Hawk

import java.util.Timer
import java.util.TimerTask

import kotlin.properties.Delegates.notNull

import queq.hospital.counter.R
import queq.hospital.counter.activity.DialogHistoryQueue
import queq.hospital.counter.activity.department.DepartmentArgument
import queq.hospital.counter.activity.room.RoomArgument
import queq.hospital.counter.activity.ui.checkqueue.CallBackCheckQueListener
import queq.hospital.counter.activity.ui.transfer.TransferQActivity
import queq.hospital.counter.adapter.CheckQueueItemAdapter
import queq.hospital.counter.customui.RadioButtonCustom
import queq.hospital.counter.customui.SearchTextbox
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.helper.printDate
import queq.hospital.counter.packagemodel.MRePrintQueue
import queq.hospital.counter.packagemodel.M_QueueList2
import queq.hospital.counter.packagemodel.StatusMaster
import queq.hospital.counter.responsemodel.SubmitResponse
import queq.hospital.counter.service.CallService
import queq.hospital.counter.service.printer.PrintModel
import queq.hospital.counter.service.printer.PrinterWrapper
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.matchQueueStatus
import queq.hospital.counter.utils.printerQueue
import queq.hospital.counter.utils.splitHNCode

import service.library.connection.NetworkConnect

import timber.log.Timber

/**
 * Examination queues of the station: filtered by status, searched, paged, with each queue's
 * history, reprint, close and manage actions.
 */
class QueFragment : Fragment(), QueView, View.OnClickListener {
    private var mLayoutManager: RecyclerView.LayoutManager by notNull()
    private var mAdapter: CheckQueueItemAdapter by notNull()
    private var mPresenter: QuePresenter by notNull()
    private var firstAmountQueue: Int = 0
    /**
     * The page last requested. Every reload sets it back to 1, and it rises by one when scrolling
     * reaches the last row.
     */
    internal var pageIndex: Int = 1

    /**
     * onCreate reads the token and station id from these arguments.
     */
    companion object {
        @JvmStatic
        fun newInstance(userToken: String, switchStation: Int, isShowKeyboard: Boolean) =
                QueFragment().apply {
                    arguments = Bundle().apply {
                        putString("token", userToken)
                        putInt("SWITCH_STATION", switchStation)
                        putBoolean("IS_SHOW_KEYBOARD", isShowKeyboard)
                    }
                }

        /**
         * onActivityResult acts only on results that carry this request code.
         */
        const val REQUEST_CODE_MANAGE_Q = 1011
    }

    /**
     * Set by showLoading; while it is true, the scroll listener requests no further page.
     */
    private var isShowLoading = false

    /**
     * Lazy and built with requireContext, so it must not be touched before the fragment is
     * attached; onCreate is its first use.
     */
    private val networkConnect by lazy {
        NetworkConnect(context, URLRequest.getEndPointThonburi(requireContext()), CallService::class.java)
    }

    override val mContext: Context
        get() = requireContext()

    private var mRecyclerView: RecyclerView by notNull()
    private var mSearchExamination: SearchTextbox by notNull()
    private var mRadioAll: RadioButtonCustom by notNull()
    private var mRadioInPro: RadioButtonCustom by notNull()
    private var mRadioWait: RadioButtonCustom by notNull()
    private var mRadioDone: RadioButtonCustom by notNull()
    private var mRefreshLayout: SwipeRefreshLayout by notNull()

    override fun getSearchText(): String = mSearchExamination.text.toString()

    /**
     * The checked filter gives the status sent with each load: all 9999, in progress 1, waiting 0,
     * closed 9.
     */
    override fun getStatus(): Int =
            if (mRadioAll.isChecked) 9999
            else if (mRadioInPro.isChecked) 1
            else if (mRadioWait.isChecked) 0
            else 9

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing token argument falls back to the session's saved token, and a missing station
        // id reads as 0.
        val userToken = requireArguments().getString("token") ?: GlobalSharePref.userToken
        val switchStation = requireArguments().getInt("SWITCH_STATION")
        // No progress dialog is shown; the refresh spinner marks loading instead, through
        // showLoading.
        networkConnect.setShowProgressDialog(false)
        mPresenter = QuePresenter(userToken, switchStation, requireContext(), networkConnect)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_que_examination, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView = view.findViewById(R.id.recyclerQueue)

        mSearchExamination = view.findViewById(R.id.searchExamination)
        mSearchExamination.hint = GlobalSharePref.languageConfigFile.check_q_page.txt_search_q

        mRadioAll = view.findViewById(R.id.rdAll)
        mRadioAll.hint = GlobalSharePref.languageConfigFile.check_q_page.txt_status_q_all
        mRadioInPro = view.findViewById(R.id.rdInpro)
        mRadioInPro.hint = GlobalSharePref.languageConfigFile.check_q_page.txt_status_call_q
        mRadioWait = view.findViewById(R.id.rdWait)
        mRadioWait.hint = GlobalSharePref.languageConfigFile.check_q_page.txt_status_q_wait
        mRadioDone = view.findViewById(R.id.rdClose)
        mRadioDone.hint = GlobalSharePref.languageConfigFile.check_q_page.txt_status_close_q
        mRefreshLayout = view.findViewById(R.id.refreshLayout)
        // The scroll listener below casts this manager to LinearLayoutManager, so it must stay
        // one.
        mLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = mLayoutManager

        // All four filters share onClick, which clears the list and reloads page 1.
        mRadioAll.setOnClickListener(this)
        mRadioInPro.setOnClickListener(this)
        mRadioWait.setOnClickListener(this)
        mRadioDone.setOnClickListener(this)

        // A missing or empty saved status list gives the adapter an empty list, so it gets no null
        // here.
        val statusMasterList = if (Hawk.get<Collection<StatusMaster>>("statusMasterList").isNullOrEmpty()) {
            ArrayList<StatusMaster>()
        } else {
            Hawk.get<ArrayList<StatusMaster>>("statusMasterList")
        }

        mAdapter = CheckQueueItemAdapter(mContext, ArrayList(), statusMasterList)
        mRecyclerView.adapter = mAdapter

        // The view is attached before the first loadData and before any search can fire, so their
        // results have a view to reach.
        mPresenter.attachView(this)
        initSearchQueue()

        // A re-created fragment skips this first load.
        if (savedInstanceState == null) {
            mPresenter.loadData(true, 1)
        }

        mRefreshLayout.setOnRefreshListener {
            // Pull to refresh starts again at page 1 without clearing the list first.
            pageIndex = 1
            mPresenter.loadData(true, pageIndex)
        }

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val totalItemCount = mLayoutManager.itemCount
                val mItemLastPos = (mLayoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                // Load the next page once the last item is fully visible
                if (dy > 0 && !isShowLoading && mItemLastPos != RecyclerView.NO_POSITION && mItemLastPos + 1 == totalItemCount) {
                    // Example: with 20 rows and position 19 fully visible, 19 + 1 == 20, so page 2
                    // is requested. dy > 0 limits this to scrolling down.
                    pageIndex++
                    mRefreshLayout.isRefreshing = true
                    // This passes false, while every reload from page 1 in this fragment passes
                    // true.
                    mPresenter.loadData(false, pageIndex)
                }
            }
        })

        createAdapter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_MANAGE_Q) {
            // With no result data, as when the screen closes without setting any, page 1 is still
            // reloaded.
            if (data != null) {
                // The -1 and false defaults stand for absent extras; only an update with a real
                // position changes the row.
                val adapterPosition = data.getIntExtra(TransferQActivity.ARGUMENT_ADAPTER_POSITION, -1)
                val isUpdate = data.getBooleanExtra(TransferQActivity.ARGUMENT_IS_UPDATE, false)
                val roomId = data.getIntExtra(TransferQActivity.ARGUMENT_ROOM_ID, -1)
                val roomName = data.getStringExtra(TransferQActivity.ARGUMENT_ROOM_NAME) ?: ""

                // A room change updates the row at the returned position and reloads page 1.
                if (isUpdate && adapterPosition != -1) {
                    mAdapter.updateRoom(adapterPosition, 0, roomId, roomName)
                    pageIndex = 1
                    mPresenter.loadData(true, pageIndex)
                }
                Log.d("QueueFragment", "REQUEST_CODE_MANAGE_Q $isUpdate")
            } else {
                pageIndex = 1
                mPresenter.loadData(true, pageIndex)
            }
        }
    }

    private fun initSearchQueue() {
        mSearchExamination.addTextChangedListener(object : TextWatcher {
            // A cancelled java.util.Timer cannot schedule again, so each change replaces it with a
            // new one.
            var timer = Timer()

            // Restart the search delay on every change so loading starts only after typing pauses
            override fun afterTextChanged(s: Editable?) {
                timer.cancel()
                timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        // The task runs on the timer's thread, so the list work goes to the UI
                        // thread. It is skipped once the fragment has no activity.
                        activity?.runOnUiThread {
                            // Clearing before the load keeps rows from the old search out of the
                            // new results.
                            mAdapter.resetQueueList()
                            pageIndex = 1
                            mPresenter.loadData(true, pageIndex)
                        }
                    }
                }, 2000)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun dataLoadMore(room_queue_list: ArrayList<M_QueueList2>, amountQueue: Int, pageIndex: Int) {
        mRefreshLayout.isRefreshing = false
        // An empty page leaves the list and the count as they are, but the spinner is always
        // stopped.
        if (room_queue_list.isNotEmpty()) {
            // Later pages are merged into the adapter's list rather than replacing it.
            mAdapter.addItemListOrUpdate(room_queue_list)
            // The count on the host's tab comes from the server's amountQueue, not from the rows
            // loaded.
            callbackCheckQueListener?.updateCurrentQueRoom(amountQueue)
        }
    }

    override fun addItemLoadMore() {
    }

    override fun dataLoadNever(room_queue_list: ArrayList<M_QueueList2>, amountQueue: Int) {
        mRefreshLayout.isRefreshing = false
        // An empty first page leaves the adapter's list as it is, so it is cleared first.
        mAdapter.resetQueueList()
        // The first page is set together with the status of the checked filter.
        mAdapter.setQueueList(room_queue_list, getStatus())
        firstAmountQueue = room_queue_list.size

        callbackCheckQueListener?.updateCurrentQueRoom(amountQueue)
    }

    private var callbackCheckQueListener: CallBackCheckQueListener? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is checked, not required: with any other activity the listener stays null and
        // every callback is skipped.
        if (activity is CallBackCheckQueListener) callbackCheckQueListener =
                activity as CallBackCheckQueListener
    }

    override fun runActivityLogIn(message: String) {
        callbackCheckQueListener?.showDialogLogIn(message)
    }

    override fun removeItemLoadMore() {
        mAdapter.removeItem(M_QueueList2())
    }

    /**
     * While loading, the filters are not clickable and the rows have no click listener.
     */
    override fun showLoading(isShow: Boolean) {
        // isShowLoading and the spinner follow the loading state the presenter reports.
        isShowLoading = isShow
        mRefreshLayout.isRefreshing = isShow
        mRadioWait.isClickable = !isShow
        mRadioInPro.isClickable = !isShow
        mRadioAll.isClickable = !isShow
        mRadioDone.isClickable = !isShow
        // Rows clicked during a load do nothing; when the load ends, createAdapter sets a new
        // listener.
        if (isShow) mAdapter.setClickCheckItemListener(null) else createAdapter()
    }

    /**
     * Runs at the end of onViewCreated and again after every load finishes.
     */
    private fun createAdapter() {
        mAdapter.setClickCheckItemListener(object : CheckQueueItemAdapter.OnClickCheckItemListener {

            override fun onClickTransfer(departmentArgument: DepartmentArgument) {
            }

            override fun onClickChangeRoom(roomArgument: RoomArgument) {
            }

            override fun onClickCloseQueue(queue: M_QueueList2) {
                // A closed queue changes the list, so the list is reloaded from page 1.
                pageIndex = 1
                mPresenter.loadData(true, pageIndex)
            }

            override fun onClickManageQ(dataRoomArgument: RoomArgument, dataDepartmentArgument: DepartmentArgument) {
                TransferQActivity.open(this@QueFragment, dataRoomArgument, dataDepartmentArgument)
            }

            override fun onClickConfirmReprint(queue: M_QueueList2, dataRePrint: MRePrintQueue) {
                // The queue's first station gives the date and time the ticket was made.
                val currentStation = queue.station_list[0]
                // A non-zero customer level in the reprint data names the level; 0 falls back to a
                // name derived from the queue's patient type.
                val customerLevelName = if (dataRePrint.customer_level_id != 0) {
                    dataRePrint.customer_level_name
                } else {
                    matchQueueStatus(queue.patient_type, mContext)
                }

                val mSubmit = SubmitResponse()
                // Null fields of the reprint data become 0 or an empty string on the ticket.
                mSubmit.customer_level_id = dataRePrint.customer_level_id ?: 0
                mSubmit.customer_level_name = customerLevelName
                mSubmit.queue_number = queue.queue_number_text
                mSubmit.queue_date = currentStation.create_date
                mSubmit.queue_time = currentStation.create_time
                mSubmit.station_name = dataRePrint.station_name ?: ""
                mSubmit.room_id = dataRePrint.room_id ?: 0
                mSubmit.room_name = dataRePrint.room_name ?: ""
                mSubmit.queue_waiting = dataRePrint.queue_waiting ?: 0
                mSubmit.qr_url = dataRePrint.qr_url ?: ""
                mSubmit.langx = dataRePrint.lang ?: ""
                mSubmit.hn_codex = queue.hn_code

                // The ticket goes to the printer saved in the session, and then the host is told
                // of the reprint.
                printerQueue(createQCard(mSubmit, queue.hn_code, customerLevelName), GlobalSharePref.connectPrinter)
                callbackCheckQueListener?.clickReprint()
            }

            override fun onClickHistoryQueue(queue: M_QueueList2) {
                // The listener is set before the request, so the reply opens the dialog.
                mPresenter.getClickHistoryItemListener {
                    // The fragment's context is its host activity, which the dialog needs.
                    val activity: Activity = mContext as Activity
                    DialogHistoryQueue(activity, it, queue).show()
                }
                mPresenter.loadDataHistory(queue.qr_url)
            }
        })
    }

    /**
     * Builds a one-item print job for a new-queue receipt; the logo images are read from fixed
     * paths under external storage.
     */
    private fun createQCard(submitQ: SubmitResponse, hnCode: String, customerType: String): PrinterWrapper {
        val logoQQPrint = "${Environment.getExternalStorageDirectory().absolutePath}/QueQ_Nurse_Counter/Logo/queq_supervisor_logo_print.png"
        val backgroundQPrint = "${Environment.getExternalStorageDirectory().absolutePath}/QueQ_Nurse_Counter/Logo/queq_supervisor_logo_ads.png"
        val hnCodePrint = splitHNCode(hnCode)

        // The ticket's own language gives the print texts, any other the screen texts.
        val texts = if (GlobalSharePref.masterConfigFile.lang.any { it.code == submitQ.langx })
            GlobalSharePref.languageConfigFilePrint else GlobalSharePref.languageConfigFile
        val hnCodeText = texts.check_q_page.txt_hn
        val printQueue = texts.card_queue.print_queue_before

        // A name with " (" after its first character breaks before the bracket, so "Medicine
        // (OPD)" prints as "Medicine" and "(OPD)" on two lines.
        val departmentText = if (submitQ.station_name.indexOf("(") > 0) submitQ.station_name.replace(" (", "\n(") else submitQ.station_name
        // In Thai print a fixed suffix follows the time; other languages get none.
        val printDay = if (GlobalSharePref.printLangCode == "th") " น." else ""
        // Times are cut to hours and minutes, so 08:30:15 prints as 08:30; shorter values print
        // unchanged.
        val timePrinter = if (submitQ.queue_time.length >= 5) submitQ.queue_time.substring(0, 5) else submitQ.queue_time
        // An empty queue date leaves the whole date and time line empty.
        val dateTime = if (submitQ.queue_date != "") {
            printDate(submitQ.queue_date, GlobalSharePref.printLangCode) + "  " + timePrinter + printDay
        } else ""
        // The background logo is decoded from the app's resources for every ticket.
        val logoQQ = BitmapFactory.decodeResource(resources, R.drawable.logo_qq_bg)

        // The HN value is passed twice: once with the HN label text removed and trimmed, and once
        // as split.
        val printModelList = arrayListOf<PrintModel>(
                PrintModel.PrintNewQueueReceipt(
                        submitQ,
                        logoQQPrint,
                        hnCodeText,
                        hnCodePrint.replace(hnCodeText.trim(), "").trim(),
                        hnCodePrint,
                        departmentText,
                        customerType,
                        submitQ.room_name,
                        printQueue,
                        "",
                        timePrinter,
                        dateTime,
                        logoQQ,
                        backgroundQPrint
                ))
        Timber.i("data Print: reprint queue")
        return PrinterWrapper(printModelList)
    }

    override fun showErrorMessage(message: String) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Switching filter clears the list before the reload so rows from the previous status
            // are not shown alongside the new ones.
            R.id.rdAll, R.id.rdClose, R.id.rdInpro, R.id.rdWait -> {
                mAdapter.resetQueueList()
                pageIndex = 1
                mPresenter.loadData(true, pageIndex)
            }
        }
    }

    override fun onDestroyView() {
        // The presenter is detached first, since its replies update views that are about to be
        // destroyed.
        mPresenter.detachView()
        super.onDestroyView()
    }
}
