/*
 * Displays appointment queues in a RecyclerView with sticky date headers, filtered by status radio
 * buttons and a search box, with swipe refresh, paging on scroll, a date picker that jumps to a
 * date's section, and cancelling of a queue entry. The fragment is the view for
 * AppointmentPresenter: it builds the presenter in onCreate, attaches it in onViewCreated and
 * detaches it in onDestroyView. In between, the presenter reads getSearchText and getStatus and
 * returns results through the QueAppointmentView callbacks. pageIndex is shared by both sides:
 * user actions reset it to 1 for a fresh load, and updateDataQueueAppointment overwrites it with
 * the page the presenter reports.
 */
package queq.hospital.counter.activity.checker.appointment.queAppointment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.balysv.materialripple.MaterialRippleLayout

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

import kotlin.properties.Delegates

import org.joda.time.LocalDateTime
import org.zakariya.stickyheaders.PagedLoadScrollListener
import org.zakariya.stickyheaders.StickyHeaderLayoutManager

import queq.hospital.counter.R
import queq.hospital.counter.activity.checker.CallBackCheckQueListener
import queq.hospital.counter.customui.RadioButtonCustom
import queq.hospital.counter.customui.SearchTextbox
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.dialog.DialogFragmentCancelQueue
import queq.hospital.counter.dialog.QueqSuccessDialog
import queq.hospital.counter.helper.General
import queq.hospital.counter.helper.MultiStation
import queq.hospital.counter.helper.SharedPref
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.helper.showDate
import queq.hospital.counter.packagemodel.QueueAppointmentList
import queq.hospital.counter.service.CallService

import service.library.connection.NetworkConnect

@SuppressLint("SetTextI18n")
class QueAppointmentFragment : Fragment(), QueAppointmentView,
    DatePickerDialog.OnDateSetListener, View.OnClickListener {
    /**
     * Written only by findPositionSticky as a side effect (the number of appointments on the
     * matched date) and read right after by onDateSet to fill the amount label.
     */
    private var amountItemList: Int = 0
    /**
     * Last date chosen in the picker; null until the first pick, in which case the picker opens on
     * today.
     */
    private var calendar : Calendar? = null
    private var callbackCheckQueListener: CallBackCheckQueListener? = null
    /**
     * Set to 1 while the calendar is opened and back to 0 in onDateSet; showLoading uses it to
     * choose between a progress dialog and the swipe-refresh spinner.
     */
    private var clickCalendar : Int = 0
    var isLoadMore = false
    private var pageLoadScroll: PagedLoadScrollListener.LoadCompleteNotifier? = null
    var TAG: String = this::class.java.simpleName

    private var mRadioWaitingConfirm : RadioButtonCustom by Delegates.notNull()
    private var mRadioConfirm : RadioButtonCustom by Delegates.notNull()
    private var mRadioCancel: RadioButtonCustom by Delegates.notNull()

    private var mSearchQueAppointment: SearchTextbox by Delegates.notNull()
    private var tvTitleSection: TextViewCustomRSU by Delegates.notNull()
    private var tvCalender: TextViewCustomRSU by Delegates.notNull()
    private var mStickyTimeLine: RecyclerView by Delegates.notNull()
    private var mRefreshData: SwipeRefreshLayout by Delegates.notNull()
    private var mLayoutAppointment : LinearLayout by Delegates.notNull()
    private var mLayoutQueRoom : LinearLayout by Delegates.notNull()

    private var recyclerQueueAppointment: RecyclerView by Delegates.notNull()

    private var mLayoutManager : StickyHeaderLayoutManager by Delegates.notNull()

    private var queueListOfDate : List<QueueAppointmentList> by Delegates.notNull()

    /**
     * Page number sent with each load request; full reloads reset it to 1 and
     * updateDataQueueAppointment replaces it with the presenter's value.
     */
    var pageIndex = 1

    /**
     * Built lazily so fragmentManager and mPresenter are ready by the time a row's cancel action
     * fires. The callback opens the cancel dialog, and only a "success" result closes it and
     * reloads from page 1.
     */
    private val mAdapter: QueAppointmentAdapter by lazy {
        QueAppointmentAdapter(
                {
                    Log.i(TAG,"คลิกยกเลิก")
                    val queue = DialogFragmentCancelQueue(it)
                    queue.show(fragmentManager!!, "DialogFragmentCancelQueue")
                    queue.setOnClickCancelListener { itCancel ->
                        if( itCancel == "success" ){
                            pageIndex = 1
                            queue.dismiss()
                            mPresenter.loadDataAppointment(true, pageIndex)
                        }
                    }
                })
    }
    val pref: SharedPref by lazy { SharedPref(context) }

    var mPresenter: AppointmentPresenter by Delegates.notNull()
    private var queueAppointmentList = arrayListOf<QueueAppointmentList>()

    /**
     * Throws once the fragment is detached, so presenter code reading it must run while attached.
     */
    override val mContext: Context
        get() = context ?: throw NullPointerException()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is kept only when the host activity implements the interface; otherwise it
        // stays null and every ?. call on it is skipped.
        if (activity is CallBackCheckQueListener) {
            callbackCheckQueListener = activity as CallBackCheckQueListener
        }
    }

    override fun getSearchText(): String {
        val mText = mSearchQueAppointment.getText().toString()
        return if (mText.isEmpty()) "" else mText
    }

    /**
     * Maps the checked radio button to the status code sent to the server: confirm gives 11,
     * waiting-confirm gives 1, cancel gives 13, and 9999 is returned when none is checked. Confirm
     * is tested first, so it wins if more than one reads as checked.
     */
    override fun getStatus(): Int {
        return if ( mRadioConfirm.isChecked ) {
            11
        } else if ( mRadioWaitingConfirm.isChecked  ) {
            1
        } else if (mRadioCancel.isChecked ){
            13
        } else {
            9999
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds the presenter here, before any view exists, so onViewCreated can attach it and
        // load at once. SWITCH_STATION must be in the arguments or the !! throws, and the token
        // comes from MultiStation.
        val url = URLRequest.getEndpointAppointment(mContext)
        val networkConnect = NetworkConnect(
                context,
                url,
                CallService::class.java
        )
        val switchStation = arguments!!.getInt("SWITCH_STATION")
        val userToken = MultiStation.getUserToken()
        mPresenter = AppointmentPresenter(userToken, switchStation, context!!, networkConnect)
        mLayoutManager = StickyHeaderLayoutManager()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_que_appointment, container, false)
    }

    @SuppressLint("NewApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRadioWaitingConfirm = view.findViewById(R.id.rdWaitingConfirm)
        mRadioConfirm = view.findViewById(R.id.rdConfirm)
        mLayoutAppointment = view.findViewById(R.id.layoutAppointment)
        mLayoutQueRoom = view.findViewById(R.id.layoutQueRoom)
        mRadioCancel = view.findViewById(R.id.rdCancel)
        mSearchQueAppointment = view.findViewById(R.id.searchQueAppointment)
        mStickyTimeLine = view.findViewById(R.id.stickyTimeLine)
        mRefreshData = view.findViewById(R.id.refreshData)
        tvTitleSection = view.findViewById(R.id.tvTitleSection)
        recyclerQueueAppointment = view.findViewById(R.id.recyclerQueue)
        tvCalender = view.findViewById(R.id.tvCalender)

        MaterialRippleLayout
                .on(tvCalender)
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .create()

        mRadioConfirm.setOnClickListener(this)
        mRadioWaitingConfirm.setOnClickListener(this)
        mRadioCancel.setOnClickListener(this)
        mLayoutAppointment.setOnClickListener(this)
        mLayoutQueRoom.setOnClickListener(this)

        searchQueueAppointment()

        // Attach before the first load so the presenter's callbacks reach a live view.
        mPresenter.attachView(this)

        // On a restored state the first load is skipped, so the list is only filled by a later
        // refresh, filter change or search.
        if (savedInstanceState == null) {
            pageIndex = 1
            mPresenter.loadDataAppointment(true, pageIndex)
        }

        mRefreshData.setOnRefreshListener {
            pageIndex = 1
            mPresenter.loadDataAppointment(true, pageIndex)
        }

        // Paging trigger: when scrolling down and the last item is on screen, the next page is
        // requested. For example, with 10 visible children, the first visible item at position 40
        // and 50 items in total, 10 + 40 >= 50 calls loadMore.
        recyclerQueueAppointment.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if( dy > 0) { //check for scroll down
                    val visibleItemCount = mLayoutManager.childCount
                    val totalItemCount = mLayoutManager.itemCount
                    val firstVisibleItemViewHolder = mLayoutManager.getFirstVisibleItemViewHolder(true)
                    val firstVisibleItemPosition = firstVisibleItemViewHolder?.adapterPosition ?: 0
                    val firstVisibleHeaderViewHolder = mLayoutManager.getFirstVisibleHeaderViewHolder(true)
                    // Null when no header is visible, in which case the label shows the text
                    // "null".
                    val numberOfItemsInSection = firstVisibleHeaderViewHolder?.numberOfItemsInSection

                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                        loadMore()
                    }
                    // The amount label follows the section whose header is on top while scrolling.
                    val tvQueBookAmount = requireView().findViewById<TextViewCustomRSU>(R.id.tvQueBookAmount)
                    tvQueBookAmount.text = "($numberOfItemsInSection คิว)"

                }
            }

        })

        tvCalender.setOnClickListener {

            // Marks the load below as calendar-driven so showLoading shows a blocking progress
            // dialog instead of the refresh spinner.
            clickCalendar = 1

            mPresenter.loadDataAppointment(false, pageIndex)

            val calendar = Calendar.getInstance()
            // Month and day fall back to today's fields when no date has been picked.
            val currentMonth = this.calendar?.get(Calendar.MONTH) ?: calendar.get(Calendar.MONTH)
            val currentDay = this.calendar?.get(Calendar.DAY_OF_MONTH) ?: calendar.get(Calendar.DAY_OF_MONTH)

            // Year, month and day all come from the last picked date, or from today when nothing
            // has been picked yet.
            var date = LocalDateTime.fromCalendarFields(this.calendar ?: calendar)
            val datePickerDialog = DatePickerDialog(
                    context,
                    android.R.style.Theme_Holo_Dialog, this@QueAppointmentFragment,
                    date.toLocalDate().year,
                    currentMonth,
                    date.toLocalDate().dayOfMonth)
            val datePicker = datePickerDialog.datePicker
            // The picker cannot go to days before today.
            datePicker.minDate = System.currentTimeMillis() - 1000
            datePickerDialog.show()

        }

    }

    /**
     * Requests the page held in pageIndex without clearing the list; the presenter's reply goes
     * through updateDataQueueAppointment.
     */
    fun loadMore() {
        isLoadMore = true
        if (isLoadMore) {
            mPresenter.loadDataAppointment(false, pageIndex)
            isLoadMore = false
        }
    }

    override fun addItemAppointment() {
    }

    /**
     * Applies a page result: pageIndex takes the presenter's value and the adapter is updated only
     * for a non-empty page, so an empty page leaves the rows as they were. The queue total is then
     * summed over all adapter sections and sent to the host activity, for example sections of 3
     * and 5 items give 8.
     */
    override fun updateDataQueueAppointment(queue_appointment_list: ArrayList<QueueAppointmentList>,pg : Int ) {
        pageIndex = pg
        queueAppointmentList = queue_appointment_list
        // Sorted copy by date, the same order the date jump searches in.
        queueListOfDate = queue_appointment_list.sortedBy { it.date }
        if( queue_appointment_list.isNotEmpty() ){
            mAdapter.updateItem(queue_appointment_list)
        }

        var mLenQue = 0
        for( i in 0 until mAdapter.numberOfSections ){
            mLenQue += mAdapter.getNumberOfItemsInSection(i)
        }
        callbackCheckQueListener?.updateCurrentQueAppointment( mLenQue )
        mAdapter.notifyAllSectionsDataSetChanged()
    }

    /**
     * Applies a full result: it stops the refresh spinner, attaches the layout manager and
     * adapter, and hands the adapter the list sorted by date.
     */
    override fun dataQueueAppointment(queue_appointment_list: ArrayList<QueueAppointmentList>) {
        queueAppointmentList = queue_appointment_list
        mRefreshData.isRefreshing = false

        recyclerQueueAppointment.layoutManager = mLayoutManager
        recyclerQueueAppointment.adapter = mAdapter

        queueListOfDate = queue_appointment_list.sortedBy { it.date }
        mAdapter.queueAppointment = queueListOfDate

        // An empty result is passed with the current status code so the adapter can show its empty
        // state.
        if( queue_appointment_list.isEmpty() ){
            mAdapter.setQueueAppointment(queue_appointment_list, getStatus() )
        }

        var mLenQue = 0
        for( i in 0 until mAdapter.numberOfSections ){
            mLenQue += mAdapter.getNumberOfItemsInSection(i)
        }

        callbackCheckQueListener?.updateCurrentQueAppointment( mLenQue )

        tvCalender.visibility = View.VISIBLE

        // When empty, the title shows today's date in Thai form instead of section headers.
        if( queueAppointmentList.isEmpty() ){
            tvTitleSection.visibility = View.VISIBLE
            val mDate = General.getCurrentDateFormat(context)
            tvTitleSection.text = showDate(mDate,  "TH")
            val tvQueBookAmount = requireView().findViewById<TextViewCustomRSU>(R.id.tvQueBookAmount)
            tvQueBookAmount.text = queueListOfDate.size.toString()
            Log.i(TAG, " tvTitleSection.text: ${mDate}")
        }else {
            tvTitleSection.visibility = View.GONE

        }
        mAdapter.notifyAllSectionsDataSetChanged()
    }

    override fun removeItemAppointment() {

    }

    /**
     * The success dialog closes itself after 2000 ms. The dismiss listener removes the pending
     * runnable so a manual dismiss leaves no stale callback.
     */
    private fun openQueqSuccessDialog() {
        if (context != null) {
            val dialog =  QueqSuccessDialog(context!!, "CANCEL_SUCCESS")
            dialog.show()
            val handler = Handler()
            val runnable = Runnable {
                if (dialog != null && dialog.isShowing)
                    dialog.dismiss()
            }
            dialog.setOnDismissListener { dialog -> handler.removeCallbacks(runnable) }
            handler.postDelayed(runnable, 2000)
        }
    }

    override fun amountQueueForAppointment(amountQueue: Int) {

        val tvQueBookAmount = requireView().findViewById<TextViewCustomRSU>(R.id.tvQueBookAmount)
        tvQueBookAmount.text = "($amountQueue คิว)"

    }

    override fun onClick(v: View?) {
        // A status change restarts from page 1 so the list matches the new filter.
        if( v == mRadioConfirm ||  v == mRadioWaitingConfirm  || v == mRadioCancel ){
            pageIndex = 1
            mPresenter.loadDataAppointment(true, pageIndex)
            mAdapter.notifyDataSetChanged()
        }else if( v == mLayoutQueRoom ){
            mLayoutAppointment.setBackgroundResource(R.color.colorGrayBG)
            mLayoutQueRoom.setBackgroundResource(R.color.colorGrayBG3)

            val tvBookQueMobile = requireView().findViewById<TextViewCustomRSU>(R.id.tvBookQueMobile)
            tvBookQueMobile.setTextColor(ContextCompat.getColor(context!!, R.color.colorBlack))
            val tvQueBookAmount = requireView().findViewById<TextViewCustomRSU>(R.id.tvQueBookAmount)
            tvQueBookAmount.setTextColor(ContextCompat.getColor(context!!, R.color.colorBlack))
            val tvQueRoomHospital = requireView().findViewById<TextViewCustomRSU>(R.id.tvQueRoomHospital)
            tvQueRoomHospital.setTextColor(ContextCompat.getColor(context!!, R.color.colorGrayRoom))
            val tvQueRoomAmount = requireView().findViewById<TextViewCustomRSU>(R.id.tvQueRoomAmount)
            tvQueRoomAmount.setTextColor(ContextCompat.getColor(context!!, R.color.colorGrayRoom))

        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun onDateSet(p0: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        clickCalendar = 0
        this.calendar = Calendar.getInstance()
        this.calendar?.set(year, month, dayOfMonth)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = "${dateFormat.format(this.calendar!!.time)}"

        val mQueList = mAdapter.queueAppointment
        val mLen = findPositionSticky( mQueList, date ) { section ->
            mAdapter.getNumberOfItemsInSection(section)
        }
        // -1 means the date was not found, and findPositionSticky has already shown a toast, so
        // nothing scrolls.
        if( mLen != -1 ){
            val tvQueBookAmount = requireView().findViewById<TextViewCustomRSU>(R.id.tvQueBookAmount)
            tvQueBookAmount.text = "($amountItemList คิว)"
            mLayoutManager.scrollToPosition( mLen )
        }

    }

    /**
     * Turns a date into an adapter position for scrolling. It finds the first section whose date
     * equals query, then adds the item counts of every earlier section, as given by itsSize, and
     * two rows per earlier section. For example, a match at section 2 with earlier sections of 3
     * and 4 items gives 3 + 4 + 2*2 = 11.
     */
    private fun findPositionSticky(
            items: List<QueueAppointmentList>,
            query: String,
            itsSize: (Int) -> Int
    ): Int  {
        var position = -1
        for (index in items.indices) {
            if ( items[index].date == query ) {
                // The index of the first equal element, which is index itself when the list has no
                // duplicate-equal earlier entries.
                position = items.indexOf(items[index])
                break
            }
        }

        return if (position > -1  && items.isNotEmpty() ) {
            amountItemList = items[position].appointment_list.size
            var nCount = 0
            for (i in 0 .. position){
                if( i < position ) {
                    nCount += itsSize(i)
                }
            }
            // items of the earlier sections plus two extra rows for each of those sections
            nCount = (position*2) + nCount
            nCount
        }else {
            Toast.makeText(context, MultiStation.getLanguageConfigFile().alert_dialog.txt_not_found, Toast.LENGTH_SHORT).show()
            -1
        }
    }

    /**
     * Forwards a login prompt to the host activity; it does nothing when the host does not
     * implement the listener.
     */
    override fun runActivityLogIn(message: String) {
        callbackCheckQueListener?.showDialogLogIn(message)
    }

    override fun showLoading(isLoading: Boolean) {

        // For calendar-driven loads a progress dialog is shown and the spinner is cleared when
        // loading ends. Other loads just mirror the state on the swipe-refresh spinner.
        if( clickCalendar == 1 ){
            showProgressDialog(isLoading)
            if (!isLoading){
                mRefreshData.isRefreshing = false
                showProgressDialog(false)
            }
        }else {
            mRefreshData.isRefreshing = isLoading
        }


    }

    override fun showErrorMessage(message: String) {
        // After an error containing "HTTP 404" the status radios stop reacting, so taps cause no
        // more reloads. Any other error turns their listeners back on.
        if( message.contains("HTTP 404") ){
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            mRadioConfirm.setOnClickListener(null)
            mRadioWaitingConfirm.setOnClickListener(null)
            mRadioCancel.setOnClickListener(null)
        }else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            mRadioConfirm.setOnClickListener(this)
            mRadioWaitingConfirm.setOnClickListener(this)
            mRadioCancel.setOnClickListener(this)
        }
    }

    override fun onDestroyView() {
        // Detached before the views go away so presenter callbacks stop touching destroyed views.
        mPresenter.detachView()
        super.onDestroyView()
    }

    /**
     * Debounces search: each edit cancels the pending timer and starts a new one, so a reload from
     * page 1 fires only 2000 ms after the last keystroke.
     */
    private fun searchQueueAppointment() {
        mSearchQueAppointment.addTextChangedListener(object : TextWatcher {
            private var timer = Timer()

            override fun afterTextChanged(editable: Editable?) {
                timer.cancel()
                timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        // Timer runs its task on a background thread, so the load is posted to the
                        // UI thread. If the fragment has lost its activity, nothing runs.
                        activity?.runOnUiThread {
                            mPresenter.loadDataAppointment(true, 1)
                        }
                    }
                }, 2000L)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }


    /**
     * Shows a non-cancelable loading dialog that closes itself after 2000 ms. Each call builds a
     * new dialog, and a false argument shows nothing.
     */
    private fun showProgressDialog(__isShow: Boolean) {
        val dialog = ProgressDialog(context)
        if( __isShow ) {
            dialog.setMessage(context!!.getString(R.string.text_dialog_loading))
            dialog.setCancelable(false)
            dialog.show()
            val runnable = Runnable {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            val handler = Handler()
            dialog.setOnDismissListener { dialog -> handler.removeCallbacks(runnable) }
            handler.postDelayed(runnable, 2000)
        }
    }

    companion object {
        /**
         * The station is stored as a Serializable Integer under "SWITCH_STATION", which onCreate
         * reads back with getInt. The token goes under "token".
         */
        @JvmStatic
        fun newInstance(userToken : String, switchStation : Int ) =
                QueAppointmentFragment().apply {
                    arguments = Bundle().apply {
                        putString("token", userToken )
                        putSerializable( "SWITCH_STATION", switchStation )
                    }
                }
    }
}
