/*
 * A fragment that shows a paged list of queue entries, filtered by status radio buttons and a
 * search box, with QuePresenter doing the loading and calling back through the QueView methods.
 * onCreate builds the presenter from the token and switch station arguments. onViewCreated binds
 * the views, attaches the presenter and requests page 1. A filter change, a search pause, a
 * pull-to-refresh or a returned activity result resets pageIndex to 1 and reloads; scrolling to
 * the last row asks for the next page. Results come back through dataLoadNever for a first page
 * and dataLoadMore for later pages. Item actions either open department or room screens for a
 * result, show queue history, or reprint a ticket by sending a local broadcast.
 */
package queq.hospital.counter.activity.checker.que

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.orhanobut.hawk.Hawk

import java.util.Timer
import java.util.TimerTask

import kotlin.properties.Delegates.notNull

import kotlinx.coroutines.launch

import queq.hospital.counter.R
import queq.hospital.counter.activity.checker.CallBackCheckQueListener
import queq.hospital.counter.activity.department.DepartmentActivity
import queq.hospital.counter.activity.department.DepartmentArgument
import queq.hospital.counter.activity.room.RoomActivity
import queq.hospital.counter.activity.room.RoomArgument
import queq.hospital.counter.activity.DialogHistoryQueue
import queq.hospital.counter.adapter.CheckQueueItemAdapter
import queq.hospital.counter.customui.RadioButtonCustom
import queq.hospital.counter.customui.SearchTextbox
import queq.hospital.counter.dialog.QueqSuccessDialog
import queq.hospital.counter.helper.GlobalVar
import queq.hospital.counter.helper.MultiStation
import queq.hospital.counter.helper.SharedPref
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.packagemodel.MRePrintQueue
import queq.hospital.counter.packagemodel.MSwitchStation
import queq.hospital.counter.packagemodel.M_QueueList2
import queq.hospital.counter.packagemodel.M_QueueStatus
import queq.hospital.counter.packagemodel.M_Station_List2
import queq.hospital.counter.responsemodel.M_Submit_Response
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.concatHNCode
import queq.hospital.counter.utils.matchQueueStatus
import queq.hospital.counter.utils.readLanguageFile

import service.library.connection.NetworkConnect

import timber.log.Timber

/**
 * Acts as the presenter's QueView and as the shared click listener for the four status radio
 * buttons.
 */
class QueFragment : Fragment(), QueView, View.OnClickListener {
    /**
     * notNull delegates throw if read before they are set: the presenter is set in onCreate, and
     * the layout manager and adapter in onViewCreated.
     */
    private var mLayoutManager: RecyclerView.LayoutManager by notNull()
    private var mAdapter: CheckQueueItemAdapter by notNull()
    private var mPresenter: QuePresenter by notNull()
    private var amountQueue:Int=0
    private var firstAmountQueue:Int=0
    private val pref by lazy { SharedPref(context) }
    private val clickReprint: (() -> Unit)? = null
    /**
     * Page number passed to loadData. Every full reload sets it back to 1, and the scroll listener
     * increments it.
     */
    internal var pageIndex: Int = 1
    private val stationIDLogin = ArrayList<MSwitchStation>()
    /**
     * Gates scroll paging. dataLoadMore sets it false when a page comes back empty, and
     * dataLoadNever sets it true again.
     */
    private var loadItemMore: Boolean = true


    companion object {
        /**
         * Puts the token and switch station into the arguments; onCreate reads them with !!, so
         * the fragment needs these arguments.
         */
        @JvmStatic
        fun newInstance(userToken: String, switchStation: Int) =
                QueFragment().apply {
                    arguments = Bundle().apply {
                        putString("token", userToken)
                        putInt("SWITCH_STATION", switchStation)
                    }
                }

        /**
         * Compared against requestCode in onActivityResult. Results under REQUEST_CODE_SELECT_ROOM
         * carry room extras, while REQUEST_CODE_SELECT_FALSE only triggers a reload.
         */
        const val REQUEST_CODE_SELECT_ROOM = 1010
        const val REQUEST_CODE_SELECT_FALSE = 1012
    }

    private var previousTotal = 0
    private var isShowLoading = false
    /**
     * Root folder on external storage; readLanguageFile receives it together with a path relative
     * to it.
     */
    val folderName=Environment.getExternalStorageDirectory().toString()+ "/QueQ_Nurse_Counter"

    /**
     * Created lazily on first use in onCreate. It needs a non-null context, so touching it before
     * attach throws.
     */
    private val networkConnect by lazy {
        NetworkConnect(context, URLRequest.getEndPointThonburi(context!!), CallService::class.java)
    }

    /**
     * Throws NullPointerException when the fragment is not attached to a context.
     */
    override val mContext: Context
        get() = context!!
    //View

    private var mRecyclerView: RecyclerView by notNull()
    private var mSearchExamination: SearchTextbox by notNull()
    private var mRadioAll: RadioButtonCustom by notNull()
    private var mRadioInPro: RadioButtonCustom by notNull()
    private var mRadioWait: RadioButtonCustom by notNull()
    private var mRadioDone: RadioButtonCustom by notNull()
    private var mLayoutQAppointment: LinearLayout by notNull()
    private var mLayoutQRoom: LinearLayout by notNull()
    private var mRefreshLayout: SwipeRefreshLayout by notNull()


    /**
     * Never null: an empty search box gives an empty string.
     */
    override val searchText: String
        get() {
            val input = mSearchExamination.text.toString()
            return if (input.isNullOrEmpty()) "" else input
        }

    /**
     * Checks the buttons in the order All, in progress, wait. The first checked one wins; if none
     * of them is checked, 9 is returned. For example, with wait checked the result is 0.
     */
    override val status: Int
        get() {
            val statusValue: Int =
                    if (mRadioAll.isChecked) 9999
                    else if (mRadioInPro.isChecked) 1
                    else if (mRadioWait.isChecked) 0
                    else 9
            return statusValue

        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userToken = arguments!!.getString("token")
        val switchStation = arguments!!.getInt("SWITCH_STATION")
        // Turns off the connection's own progress dialog; loading state is shown through the swipe
        // refresh spinner in showLoading instead.
        networkConnect.setShowProgressDialog(false)
        mPresenter = QuePresenter(userToken, switchStation, context!!, networkConnect)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_que_examination, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView = view.findViewById(R.id.recyclerQueue)

        mSearchExamination = view.findViewById(R.id.searchExamination)
        // Hint texts come from the language config held in MultiStation, not from string
        // resources.
        mSearchExamination.hint = MultiStation.languageConfigFile.check_q_page.txt_search_q

        mRadioAll = view.findViewById(R.id.rdAll)
        mRadioAll.hint = MultiStation.languageConfigFile.check_q_page.txt_status_q_all
        mRadioInPro = view.findViewById(R.id.rdInpro)
        mRadioInPro.hint = MultiStation.languageConfigFile.check_q_page.txt_status_call_q
        mRadioWait = view.findViewById(R.id.rdWait)
        mRadioWait.hint = MultiStation.languageConfigFile.check_q_page.txt_status_q_wait
        mRadioDone = view.findViewById(R.id.rdClose)
        mRadioDone.hint = MultiStation.languageConfigFile.check_q_page.txt_status_close_q
        mRefreshLayout = view.findViewById(R.id.refreshLayout)
        mLayoutManager = LinearLayoutManager(mContext, LinearLayout.VERTICAL, false)
        mRecyclerView.layoutManager = mLayoutManager


        mRadioAll.setOnClickListener(this)
        mRadioInPro.setOnClickListener(this)
        mRadioWait.setOnClickListener(this)
        mRadioDone.setOnClickListener(this)

        // Falls back to an empty list when the Hawk entry is missing or empty, so the adapter
        // always gets a list. The second get reads the same key again as an ArrayList.
        val statusMasterList = if(Hawk.get<Collection<M_QueueStatus>>("statusMasterList").isNullOrEmpty()){
            ArrayList<M_QueueStatus>()
        }else{
            Hawk.get<ArrayList<M_QueueStatus>>("statusMasterList")
        }


        mAdapter = CheckQueueItemAdapter(mContext, ArrayList(), statusMasterList)
        mRecyclerView.adapter = mAdapter


        //start presenter
        mPresenter.attachView(this)
        initSearchQueue()

        // Loads only on a fresh creation; after a state restore, no first load is requested here.
        if (savedInstanceState == null) {
            mPresenter.loadData(true,1)
        }

        // Pull-to-refresh always restarts from page 1.
        mRefreshLayout.setOnRefreshListener {
            pageIndex = 1
            mPresenter.loadData(true,pageIndex)
        }

        // Pages by position. With 20 items loaded, the next page is requested once position 19 is
        // completely visible, because 19 + 1 == 20. Nothing is requested while refreshing, while
        // paging is disabled, or when no item is fully visible.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount = mLayoutManager.childCount
                val totalItemCount = mLayoutManager.itemCount
                val pastVisibleItems = (mLayoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                val mItemLastPos = (mLayoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                // Load the next page once the last item is fully visible
                if (loadItemMore && !mRefreshLayout.isRefreshing && mItemLastPos != RecyclerView.NO_POSITION && mItemLastPos + 1 == totalItemCount) {
                    // isRefreshing is set before the request, so later scroll events cannot fire a
                    // second request until dataLoadMore or showLoading clears it.
                    pageIndex++
                    mRefreshLayout.isRefreshing = true
                    mPresenter.loadData(false, pageIndex)
                }
            }
        })

        // Installs the item click listener; showLoading removes it during a load and calls this
        // again afterwards.
        createAdapter()

    }


    /**
     * Shows a print status dialog, chosen by whether a printer is connected. After 3000 ms, if the
     * dialog is still showing, it rereads the language file in a view-scoped coroutine and then
     * dismisses the dialog. Any earlier dismissal removes the pending runnable, so the reread
     * happens only when the dialog stays up for the full delay.
     */
    internal fun checkPrint(){
        val dialogPrint = QueqSuccessDialog(mContext, if (GlobalVar.isConnectPrinter()) {
            "PRINT_COMPLETE"
        } else {
            "PRINTER_NOT_CONNECT"
        })

        dialogPrint.show()
        val mHandler = Handler()
        val mRunnable: Runnable = Runnable {
            if (dialogPrint.isShowing()) {
                // The coroutine is tied to the view lifecycle, so it is cancelled if the view is
                // destroyed before it finishes, and is not started when no view exists.
                viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {

                    val masterConfig = MultiStation.masterConfigFile.lang

                    if (!masterConfig.isNullOrEmpty()) {
                        // Each entry whose code equals MultiStation.languageCode is read, using
                        // the part of its link after the first "hp" as the path. When the config
                        // has no entries, a fixed file path is used instead.
                        MultiStation.masterConfigFile.lang.forEach { lang ->
                            if (lang.code == MultiStation.languageCode) {
                                val link = lang.link
                                val path = link.substringAfter("hp")

                                readLanguageFile(mContext, folderName, path)

                                val languageCodePrint = MultiStation.printLangCode
                                Timber.i("languageCodePrint: $languageCodePrint")
                                Timber.i("languageCodeFile: ${MultiStation.languageCode}")

                            }
                        }
                    } else {
                        val path = "/nurse_counter_th.txt"
                        readLanguageFile(mContext, folderName, path)
                    }


                }

                dialogPrint.dismiss()


            }
        }

        dialogPrint.setOnDismissListener(DialogInterface.OnDismissListener {
            mHandler.removeCallbacks(mRunnable)
        })
        mHandler.postDelayed(mRunnable, 3000)

    }

    /**
     * Reacts to results from the room and department screens opened by the item listener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_SELECT_ROOM) {
            if (data != null) {
                val adapterPosition = data.getIntExtra("adapter_position", -1)
                val isUpdate = data.getBooleanExtra("is_update", false)
                val isSelectRoom = data.getBooleanExtra("is_select", false)
                val roomId = data.getIntExtra("room_id", -1)
                val roomName = data.getStringExtra("room_name")

                // Acts only when the room screen reported an update for a valid row. It then
                // requests page 1 and also writes the new room id and name into that row through
                // updateRoom; a missing room_id arrives as -1.
                if (isUpdate && adapterPosition != -1) {
                    pageIndex=1
                    mPresenter.loadData(true, pageIndex)

                    mAdapter.updateRoom(adapterPosition, 0, roomId, roomName)
                }
                Log.d("QueueFragment", "REQUEST_CODE_SELECT_ROOM $isUpdate")
            }
        } else if (requestCode == REQUEST_CODE_SELECT_FALSE) {

            // Any result under this code reloads page 1, whatever the resultCode or data.
            pageIndex=1
            mPresenter.loadData(true, pageIndex)
            mAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Runs a search only after typing pauses, so a quick burst of edits causes one reload instead
     * of one per character.
     */
    private fun initSearchQueue() {
        mSearchExamination.addTextChangedListener(object : TextWatcher {
            // Each edit cancels the previous Timer and schedules a new task 2000 ms later. For
            // example, three characters typed 500 ms apart load once, 2 s after the last one.
            var timer = Timer()

            // Restart the search delay on every change so loading starts only after typing pauses
            override fun afterTextChanged(s: Editable?) {
                timer.cancel()
                timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        // The task runs on the timer's thread, so the reload is moved to the UI
                        // thread. If the fragment has no activity by then, nothing happens.
                        activity?.runOnUiThread {
                            mAdapter.resetQueueList()
                            pageIndex=1
                            mPresenter.loadData(true,pageIndex)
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

    /**
     * Handles every page after the first, which the scroll listener asked for.
     */
    override fun dataLoadMore(room_queue_list: ArrayList<M_QueueList2>, totalQueue: Int, pageIndex: Int) {
        mRefreshLayout.isRefreshing = false
        // An empty page stops scroll paging until the next first-page load.
        loadItemMore = room_queue_list.isNotEmpty()
        if (room_queue_list.isNotEmpty()) {
            for (i in 0 until room_queue_list.size) {
                mAdapter.addItemListOrUpdate(room_queue_list)
            }

            // The host is told the total only when the page had items.
            callbackCheckQueListener?.updateCurrentQueRoom(totalQueue)
        }

    }

    override fun addItemLoadMore() {
    }

    /**
     * Handles a first-page load and re-enables scroll paging.
     */
    override fun dataLoadNever(firstRoomQueueList: ArrayList<M_QueueList2>, totalQueue: Int) {
        mRefreshLayout.isRefreshing = false
        loadItemMore = true
        // For the status that the done button maps to, the adapter list is cleared before the new
        // page is set. The current status is passed on to the adapter as well.
        if(status==9){
            mAdapter.resetQueueList()
        }
        mAdapter.setQueueList(firstRoomQueueList, status)
        firstAmountQueue = firstRoomQueueList.size

        callbackCheckQueListener?.updateCurrentQueRoom(totalQueue)
    }

    private fun openQueqSuccessDialog() {
        val openDialog = QueqSuccessDialog(mContext, "ADD_SUCCESS")
        openDialog.show()
        val openTime = System.currentTimeMillis()
        Timber.i("openDialog: $openTime")
        val mHandler = Handler()
        val mRunnable: Runnable = Runnable {
            if (openDialog.isShowing()) {
                openDialog.dismiss()
                val closeDialog = System.currentTimeMillis()
                var endTime = System.currentTimeMillis()
                Timber.i("endTime: $endTime")
                Timber.i("closeDialog :" + ((closeDialog).minus(openTime)))
            }
        }
        mHandler.postDelayed(mRunnable, 3000)

    }

    /**
     * Set in onAttach only when the host activity implements the interface; otherwise it stays
     * null and every call through ?. is skipped.
     */
    private var callbackCheckQueListener: CallBackCheckQueListener? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is CallBackCheckQueListener) callbackCheckQueListener =
                activity as CallBackCheckQueListener
    }

    /**
     * Login messages from the presenter are passed to the host activity to show.
     */
    override fun runActivityLogIn(message: String) {
        callbackCheckQueListener?.showDialogLogIn(message)
    }


    override fun removeItemLoadMore() {
        mAdapter.removeItem(M_QueueList2())
    }

    /**
     * While loading, the filter buttons are made unclickable and the item listener is removed, so
     * no filter change or item action can start in the middle of a load. When loading ends, both
     * are restored, with a fresh listener from createAdapter.
     */
    override fun showLoading(isShow: Boolean) {
        isShowLoading = isShow
        mRefreshLayout.isRefreshing = isShow
        if (isShow) {
            mRadioWait.setClickable(false)
            mRadioInPro.setClickable(false)
            mRadioAll.setClickable(false)
            mRadioDone.setClickable(false)
            mAdapter.setClickCheckItemListener(null)

        } else {
            mRadioWait.setClickable(true)
            mRadioInPro.setClickable(true)
            mRadioAll.setClickable(true)
            mRadioDone.setClickable(true)
            createAdapter()
        }
    }

    /**
     * Does not replace the adapter. It only sets the item click listener that routes row actions
     * to other screens, the print broadcast and the history dialog.
     */
    private fun createAdapter() {
        mAdapter.setClickCheckItemListener(object : CheckQueueItemAdapter.OnClickCheckItemListener {

            override fun onClickTransfer(departmentArgument: DepartmentArgument) {
                DepartmentActivity.openForResult(this@QueFragment, departmentArgument)
            }

            override fun onClickChangeRoom(roomArgument: RoomArgument) {
                RoomActivity.openForResult(this@QueFragment, roomArgument)
            }

            // Builds a reprint request from the row and the reprint data. It shows the print
            // status dialog, rereads the language file for dataReprint.lang, and then broadcasts
            // the print intent. The station list must hold at least one element, whose first entry
            // supplies the date, time and room name.
            override fun onClickConfirmReprint(queue: M_QueueList2, dataReprint: MRePrintQueue) {

                val currentStation = queue.station_list[0] as M_Station_List2
                val patientType = queue.patient_type
                val hnNumber = queue.hn_code
                val queueNumber = queue.queue_number_text
                val hnCode = concatHNCode(hnNumber)

                // A nonzero customer level id uses the name from the reprint data; otherwise, the
                // name comes from the patient type through matchQueueStatus.
                val customerLevelName = if (dataReprint.customer_level_id != 0) {
                    dataReprint.customer_level_name
                } else {
                    matchQueueStatus(patientType, mContext)
                }

                checkPrint()

                // Launched without waiting: the broadcast below is sent right after launch, not
                // after the file has been read.
                viewLifecycleOwner.lifecycleScope.launch {

                    val masterConfig = MultiStation.masterConfigFile.lang

                    if (!masterConfig.isNullOrEmpty()) {
                        MultiStation.masterConfigFile.lang.forEach { lang ->
                            if (lang.code == dataReprint.lang) {
                                val link = lang.link
                                val path = link.substringAfter("hp")

                                readLanguageFile(mContext, folderName, path)

                                val languageCodePrint = MultiStation.printLangCode
                                Timber.i("languageCodePrint: $languageCodePrint")
                                Timber.i("languageCodeFile: ${MultiStation.languageCode}")

                            }
                        }
                    } else {
                        val path = "/nurse_counter_th.txt"
                        readLanguageFile(mContext, folderName, path)
                    }


                }

                val mSubmit = M_Submit_Response()
                mSubmit.customer_level_id = dataReprint.customer_level_id
                mSubmit.queue_number = queueNumber
                mSubmit.queue_date = currentStation.create_date
                mSubmit.queue_time = currentStation.create_time
                mSubmit.station_name = dataReprint.station_name
                mSubmit.room_id = dataReprint.room_id
                mSubmit.room_name = dataReprint.room_name
                mSubmit.queue_waiting = dataReprint.queue_waiting
                mSubmit.qr_url = dataReprint.qr_url
                mSubmit.langx = dataReprint.lang

                // Sent through LocalBroadcastManager, so only receivers registered for this action
                // in this process get it.
                val pintReport = Intent("queq.hospital.counter.ACTION_PRINT")
                pintReport.putExtra("isPrint", true)
                pintReport.putExtra("station", dataReprint.station_name)
                pintReport.putExtra("HNNumber", hnCode)
                pintReport.putExtra("customerLevelName", customerLevelName)
                pintReport.putExtra("mSubmit", mSubmit)
                pintReport.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                // The station's room name is stored in SharedPref before the broadcast is sent.
                pref.insertRoomName(currentStation.room_name)
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(pintReport)
            }

            override fun onClickHistoryQueue(queue: M_QueueList2) {
                // Starts loading the history, then registers a callback that shows the result in a
                // DialogHistoryQueue. The cast requires mContext to be an Activity.
                mPresenter.loadDataHistory(queue.qr_url)
                mPresenter.getClickHistoryItemListener { it ->
                    val activity: Activity = mContext as Activity
                    DialogHistoryQueue(activity, it, queue).show()
                }

            }
        })
    }

    override fun showErrorMessage(message: String) {
        Toast.makeText(mContext, "$message", Toast.LENGTH_SHORT).show()
    }

    /**
     * Any of the four status buttons clears the adapter and reloads page 1 under the new status; a
     * null view throws because of v!!.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.rdAll, R.id.rdClose, R.id.rdInpro, R.id.rdWait -> {
                mAdapter.resetQueueList()
                mAdapter.notifyDataSetChanged()
                pageIndex = 1
                mPresenter.loadData(true, pageIndex)
            }

        }
    }

    /**
     * The presenter is detached before the view hierarchy is torn down by super.
     */
    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }
}
