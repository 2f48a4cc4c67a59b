/*
 * Shows a hospital counter's appointment queue for one chosen date as a sectioned list, and lets
 * staff filter, search, reprint, cancel and reschedule appointments. The fragment passes the date,
 * page and filter to AppointmentPresenter, which calls back into the QueAppointmentView methods
 * here with lists that go into QueAppointmentAdapter. Page-1 reloads come from the date picker,
 * the status radios, pull-to-refresh, debounced search text and cancel results, while scrolling
 * down requests further pages. Totals are pushed to the host activity through
 * CallBackCheckQueListener. The presenter must be attached in onViewCreated before the first load
 * and detached in onDestroyView.
 */
package queq.hospital.counter.activity.ui.checkqueue.appointment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.thekhaeng.pushdownanim.PushDownAnim

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlin.properties.Delegates

import org.joda.time.LocalDateTime
import org.zakariya.stickyheaders.PagedLoadScrollListener
import org.zakariya.stickyheaders.StickyHeaderLayoutManager

import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.appointment.AddAppointmentActivity
import queq.hospital.counter.activity.ui.checkqueue.CallBackCheckQueListener
import queq.hospital.counter.customui.KeyboardObserve
import queq.hospital.counter.customui.SearchTextbox
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.dialog.DialogFragmentCancelQueue
import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.helper.ConfixResult
import queq.hospital.counter.helper.CuteR
import queq.hospital.counter.helper.General
import queq.hospital.counter.helper.Service
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.helper.convertShowDate
import queq.hospital.counter.helper.showDate
import queq.hospital.counter.packagemodel.QueueAppointmentList
import queq.hospital.counter.service.CallService
import queq.hospital.counter.service.printer.PrintModel
import queq.hospital.counter.service.printer.PrinterWrapper
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.printerQueue
import queq.hospital.counter.utils.setRenderXML
import queq.hospital.counter.utils.splitHNCode

import service.library.connection.NetworkConnect

import timber.log.Timber

/**
 * Acts as the presenter's view, the date picker's callback and the shared click handler for the
 * radios, layouts and keyboard-type button.
 */
class QueAppointmentFragment : Fragment(), QueAppointmentView, DatePickerDialog.OnDateSetListener, View.OnClickListener {

    /**
     * Set to 1 when the date picker opens and back to 0 in onDateSet; showLoading reads it to pick
     * between a progress dialog and the swipe-refresh spinner.
     */
    private var clickCalendar: Int = 0
    /**
     * Item count of the date section last found by findPositionSticky; onDateSet sends it to the
     * host activity before the new data arrives.
     */
    private var amountItemList: Int = 0

    /**
     * Label shown on the calendar button, either the "today" text or the formatted chosen date;
     * the radio handler restores it.
     */
    private var textCalendar = ""
    var isLoadMore: Boolean = false
    /**
     * Read from the arguments in onCreate to decide whether the keyboard-type button starts
     * visible, then forced to true once the view is built.
     */
    private var isShowKeyboard: Boolean = false

    private var pageLoadScroll: PagedLoadScrollListener.LoadCompleteNotifier? = null

    var TAG = "QueAppointmentFragment"
    private var callbackCheckQueListener: CallBackCheckQueListener? = null

    private var mRadioWaitingConfirm: RadioButton by Delegates.notNull()
    private var mRadioConfirm: RadioButton by Delegates.notNull()
    private var mRadioCancel: RadioButton by Delegates.notNull()
    internal var mSearchQueAppointment: SearchTextbox by Delegates.notNull()
        private set
    private var tvTitleSection: TextView by Delegates.notNull()
    private var tvCalender: TextView by Delegates.notNull()
    private var mStickyTimeLine: RecyclerView by Delegates.notNull()
    private var mRefreshData: SwipeRefreshLayout by Delegates.notNull()
    private var mLayoutAppointment: LinearLayout by Delegates.notNull()
    private var mLayoutQueRoom: LinearLayout by Delegates.notNull()
    private var recyclerQueueAppointment: RecyclerView by Delegates.notNull()

    private var mLayoutManager: StickyHeaderLayoutManager by Delegates.notNull()

    internal var btnChangeTypeText: Button by Delegates.notNull()
        private set

    /**
     * Built on first use so its click callback can reach mPresenter and the fragment state; the
     * callback receives an action string, the appointment counter id and the appointment row.
     */
    private val mAdapter: QueAppointmentAdapter by lazy {
        QueAppointmentAdapter { type,
                                appointment_counter_id,
                                schedule_appointment ->
            Timber.i("คลิกยกเลิก")
            // Action strings other than the three below are ignored.
            when (type) {
                "clickReprintQ" -> {
                    // Reprints the card from the row's date, time and HN with the saved station
                    // name and an empty QR id, then shows the printer-state dialog.
                    printerQueue(createQCardAppointment(schedule_appointment.date, schedule_appointment.time, schedule_appointment.hn_code, GlobalSharePref.stationName, ""), GlobalSharePref.connectPrinter)
                    alertDialogStatePrint("0000")
                }
                "clickCancelQ" -> {
                    // The cancel dialog reports a result string, and only "success" closes it and
                    // reloads page 1 of the current date.
                    val queue = DialogFragmentCancelQueue.open(appointment_counter_id, 0)
                    queue.show(fragmentManager!!, "DialogFragmentCancelQueue")
                    queue.setOnClickCancelListener {
                        if (it == "success") {
                            pageIndex = 1
                            queue.dismiss()
                            mPresenter.loadDataAppointment(currentDateAppoint, true, pageIndex)
                        }
                    }
                }
                "clickManageQ" -> {
                    // Time slots for the current date are fetched first, and the edit screen opens
                    // only when at least one slot comes back, with request code 7.
                    mPresenter.loadDataTimeSlot(GlobalSharePref.stationID, currentDateAppoint) {
                        if (it.time_list.isNullOrEmpty()) return@loadDataTimeSlot
                        AddAppointmentActivity.open(this@QueAppointmentFragment, schedule_appointment, it.time_list, 7)
                    }
                }
            }
        }
    }

    /**
     * Page sent to the presenter; every fresh load resets it to 1, and updateDataQueueAppointment
     * takes the page value the presenter returns.
     */
    internal var pageIndex = 1

    /**
     * Date sent with every load; onDateSet sets it in yyyy-MM-dd form, and on first creation it
     * comes from General.getCurrentDateFormat.
     */
    internal var currentDateAppoint: String = ""

    var mPresenter: AppointmentPresenter by Delegates.notNull()

    private var queueAppointmentList = ArrayList<QueueAppointmentList>()

    /**
     * The latest list sorted by its date string; it must be assigned before it is read, which the
     * two data callbacks do.
     */
    private var queueListOfDate: List<QueueAppointmentList> by Delegates.notNull()
    /**
     * Date last picked in the dialog; null until a date is chosen, so the picker opens on today
     * until then.
     */
    private var calendar: Calendar? = null

    /**
     * Throws if read while the fragment has no context.
     */
    override val mContext: Context
        get() = context!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts that do not implement the callback get no total updates or login prompts.
        if (activity is CallBackCheckQueListener) {
            callbackCheckQueListener = activity as CallBackCheckQueListener
        }
    }

    /**
     * The search box text, never null.
     */
    override val searchText: String get() = mSearchQueAppointment.text.toString().ifEmpty { "" }

    /**
     * Filter code for the presenter: the confirm radio gives 9999, waiting gives 1, cancel gives
     * 13, and with none checked it falls back to 9999. Confirm is tested first, so it wins if
     * several are checked.
     */
    override val status: Int get() =
            when {
                mRadioConfirm.isChecked -> 9999
                mRadioWaitingConfirm.isChecked -> {
                    1
                }
                mRadioCancel.isChecked -> {
                    13
                }
                else -> {
                    9999
                }
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The connection and presenter are created once per fragment instance, so they outlive
        // view recreation; arguments must be present or the !! throws.
        val connect = NetworkConnect(context, URLRequest.getEndPointThonburi(mContext), CallService::class.java)
        // newInstance stores this value with putSerializable as a boxed Int, and getInt reads it
        // back.
        val switchStation = arguments!!.getInt("SWITCH_STATION")
        // newInstance does not put this key, so Bundle.getBoolean returns false unless the caller
        // adds it.
        isShowKeyboard = arguments!!.getBoolean("IS_SHOW_KEYBOARD")
        mPresenter = AppointmentPresenter(GlobalSharePref.userToken, switchStation, context!!, connect)
        mLayoutManager = StickyHeaderLayoutManager()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_que_appointment, container, false)
    }

    /**
     * Binds the views, wires the listeners, attaches the presenter and starts the first load; the
     * presenter has to be attached before any loadDataAppointment call here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.mRadioWaitingConfirm = view.findViewById<RadioButton>(R.id.rdWaitingConfirm)
        this.mRadioConfirm = view.findViewById<RadioButton>(R.id.rdConfirm)
        this.mLayoutAppointment = view.findViewById<LinearLayout>(R.id.layoutAppointment)
        this.mLayoutQueRoom = view.findViewById<LinearLayout>(R.id.layoutQueRoom)
        this.mRadioCancel = view.findViewById<RadioButton>(R.id.rdCancel)
        val mSearchQueAppointment = view.findViewById<SearchTextbox>(R.id.searchQueAppointment)
        // The search hint comes from the downloaded language config.
        mSearchQueAppointment.hint = GlobalSharePref.languageConfigFile.check_q_page.txt_search_q
        this.mSearchQueAppointment = mSearchQueAppointment
        this.mStickyTimeLine = view.findViewById<RecyclerView>(R.id.stickyTimeLine)
        this.mRefreshData = view.findViewById<SwipeRefreshLayout>(R.id.refreshData)
        this.tvTitleSection = view.findViewById<TextView>(R.id.tvTitleSection)
        this.recyclerQueueAppointment = view.findViewById<RecyclerView>(R.id.recyclerQueue)
        val tvCalender = view.findViewById<TextView>(R.id.tvCalender)
        textCalendar = GlobalSharePref.languageConfigFile.check_q_page.txt_date_now
        tvCalender.text = textCalendar
        val btnChangeTypeText = view.findViewById<Button>(R.id.btnChangeTypeText)
        // The keyboard-type button stays hidden by default and shows only when the argument asked
        // for it.
        if (isShowKeyboard) {
            btnChangeTypeText.visibility = View.VISIBLE
        }
        btnChangeTypeText.setOnClickListener(this)
        this.btnChangeTypeText = btnChangeTypeText
        this.tvCalender = tvCalender
        PushDownAnim.setPushDownAnimTo(tvCalender)
                .setScale(PushDownAnim.MODE_SCALE, 0.87f)
        mRadioConfirm.setOnClickListener(this)
        mRadioWaitingConfirm.setOnClickListener(this)
        mRadioCancel.setOnClickListener(this)
        mLayoutAppointment.setOnClickListener(this)
        mLayoutQueRoom.setOnClickListener(this)
        // The debounced text watcher is added before the first load, so search text typed later
        // triggers page-1 reloads.
        searchQueueAppointment()
        mPresenter.attachView(this)
        // Any later read of this flag sees true regardless of the argument.
        isShowKeyboard = true
        // The search listener and the first load happen on a fresh creation, and after recreation
        // while currentDateAppoint is still empty.
        if (savedInstanceState == null || currentDateAppoint.isEmpty()) {
            mSearchQueAppointment.setOnClickListener {
                // Each click subscribes to keyboard visibility; true means shown and false hidden,
                // and errors are only logged.
                KeyboardObserve(mContext as Activity).listen()
                        .subscribe(
                                {
                                    when (it) {
                                        true -> {
                                            // The button appears only when SetParameter.switchKey
                                            // is on. Its label names the input type a tap switches
                                            // to: a text field shows "123", a number field shows a
                                            // letter label chosen from the keyboard locale.
                                            if (SetParameter.switchKey) {
                                                btnChangeTypeText.visibility = View.VISIBLE
                                                when (mSearchQueAppointment.inputType) {
                                                    EditorInfo.TYPE_CLASS_TEXT -> {
                                                        mSearchQueAppointment.inputType = EditorInfo.TYPE_CLASS_TEXT
                                                        btnChangeTypeText.text = "123"
                                                    }
                                                    EditorInfo.TYPE_CLASS_NUMBER -> {
                                                        mSearchQueAppointment.inputType = EditorInfo.TYPE_CLASS_NUMBER

                                                        when (checkLangKeyboard()) {
                                                            "th" -> {
                                                                btnChangeTypeText.text = "กขค"
                                                            }
                                                            "en_US" -> {
                                                                btnChangeTypeText.text = "ABC"
                                                            }
                                                            else -> {
                                                                btnChangeTypeText.text = "ABC"
                                                            }
                                                        }

                                                    }
                                                }
                                            } else {
                                                btnChangeTypeText.visibility = View.GONE
                                            }
                                        }
                                        false -> {
                                            btnChangeTypeText.visibility = View.GONE
                                        }
                                    }
                                },
                                {
                                    Timber.e(it)
                                },
                                {})
            }
            // First load: page 1 of the device's current date, as a fresh list.
            pageIndex = 1
            currentDateAppoint = General.getCurrentDateFormat(mContext)
            mPresenter.loadDataAppointment(currentDateAppoint, true, pageIndex)
        }
        //REFRESH
        mRefreshData.setOnRefreshListener {
            // Pull-to-refresh always reloads page 1 of the current date.
            pageIndex = 1
            mPresenter.loadDataAppointment(currentDateAppoint, true, pageIndex)
        }
        recyclerQueueAppointment.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    val childCount = mLayoutManager.childCount
                    val itemCount = mLayoutManager.itemCount
                    val firstVisibleItem = mLayoutManager.getFirstVisibleItemViewHolder(true)?.adapterPosition ?: 0
                    val loadmore = mLayoutManager.getFirstVisibleHeaderViewHolder(true)?.numberOfItemsInSection
                    // Requests the next page once the last item is on screen. Example: 10 attached
                    // children, first visible item at 40 and 50 items gives 50 >= 50, so loadMore
                    // runs.
                    if (childCount + firstVisibleItem >= itemCount) {
                        loadMore()
                    }
                }
            }
        })
        tvCalender.setOnClickListener {
            // Marks this load path so showLoading uses the progress dialog.
            clickCalendar = 1
            val v = Calendar.getInstance()
            // Each part falls back to today when no date has been picked yet.
            val dayOfMonth = calendar?.get(Calendar.DAY_OF_MONTH) ?: (v.get(Calendar.DAY_OF_MONTH))
            val month = calendar?.get(Calendar.MONTH) ?: v.get(Calendar.MONTH)
            val year = calendar?.get(Calendar.YEAR) ?: v.get(Calendar.YEAR)
            // Takes the year, month and day from the chosen date or today.
            val yyyy = LocalDateTime.now().withDate(year, month + 1, dayOfMonth).toLocalDate()
            // DatePickerDialog takes a zero-based month, so month is passed as is, while the Joda
            // date above needed month + 1.
            val datePickerDialog = DatePickerDialog(context!!, android.R.style.Theme_Holo_Dialog, this, yyyy.year, month, yyyy.dayOfMonth)
            // Subtracting one second keeps today selectable while earlier days are disabled.
            datePickerDialog.datePicker.minDate = (System.currentTimeMillis() - 1000)
            datePickerDialog.show()
        }
    }

    fun loadMore() {
        // Flag is set and cleared around one call, so each trigger sends exactly one request.
        isLoadMore = true
        if (isLoadMore){
            // Passes false as the second argument, unlike the page-1 reloads that pass true, and
            // uses the current pageIndex.
            mPresenter.loadDataAppointment(currentDateAppoint, false, pageIndex)
            isLoadMore = false
        }
    }

    override fun addItemAppointment() {
    }

    override fun removeItemAppointment() {
    }

    override fun amountQueueForAppointment(amountQueue: Int) {
    }

    /**
     * Views are matched by identity against the stored fields.
     */
    override fun onClick(v: View?) {
        when (v) {
            mRadioConfirm, mRadioWaitingConfirm, mRadioCancel -> {
                // Changing the filter restores the calendar label and reloads page 1 of the same
                // date with the new status.
                tvCalender.text = textCalendar

                pageIndex = 1
                mPresenter.loadDataAppointment(currentDateAppoint, true, pageIndex)
                mAdapter.notifyDataSetChanged()
            }
            mLayoutQueRoom -> {
                // Marks the room tab as selected by swapping background and text colours; no data
                // is loaded here.
                mLayoutAppointment.setBackgroundResource(R.color.colorGrayBG)
                mLayoutQueRoom.setBackgroundResource(R.color.colorGrayBG3)
                (view!!.findViewById<TextViewCustomRSU>(R.id.tvBookQueMobile)).setTextColor(ContextCompat.getColor(context!!, R.color.colorBlack))
                (view!!.findViewById<TextViewCustomRSU>(R.id.tvQueBookAmount)).setTextColor(ContextCompat.getColor(context!!, R.color.colorBlack))
                (view!!.findViewById<TextViewCustomRSU>(R.id.tvQueRoomHospital)).setTextColor(ContextCompat.getColor(context!!, R.color.colorGrayRoom))
                (view!!.findViewById<TextViewCustomRSU>(R.id.tvQueRoomAmount)).setTextColor(ContextCompat.getColor(context!!, R.color.colorGrayRoom))
            }
            btnChangeTypeText -> {
                // The label names the type the next tap switches to, so "ABC" or the Thai label
                // switches to text and shows "123", and "123" switches to numbers and shows a
                // letter label for the keyboard locale.
                if (btnChangeTypeText.text == "ABC" || btnChangeTypeText.text == "กขค") {
                    mSearchQueAppointment.inputType = EditorInfo.TYPE_CLASS_TEXT
                    btnChangeTypeText.text = "123"
                } else if (btnChangeTypeText.text == "123") {
                    mSearchQueAppointment.inputType = EditorInfo.TYPE_CLASS_NUMBER
                    btnChangeTypeText.text = when (checkLangKeyboard()) {
                        "th" -> {
                            "กขค"
                        }
                        "en_US" -> {
                            "ABC"
                        }
                        else -> {
                            "ABC"
                        }
                    }
                } else {
                    // Any other label, such as an empty one, resets to a text field.
                    mSearchQueAppointment.inputType = EditorInfo.TYPE_CLASS_TEXT
                    btnChangeTypeText.text = "123"
                }
            }
        }
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Reset before loading, so this reload drives the swipe-refresh spinner rather than the
        // progress dialog.
        clickCalendar = 0
        this.calendar = Calendar.getInstance()
        this.calendar?.set(year, month, dayOfMonth)
        // The yyyy-MM-dd form is what is sent to the presenter and compared with today's date
        // below.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = dateFormat.format(calendar?.time!!)
        val dateShow = convertShowDate(date)
        pageIndex = 1
        currentDateAppoint = date
        mPresenter.loadDataAppointment(currentDateAppoint, true, pageIndex)
        // Sends the count stored by findPositionSticky, not the total of the data being loaded.
        callbackCheckQueListener?.updateCurrentQueAppointment(amountItemList)
        // Today's date gets the localized "today" text; any other date is formatted in the app
        // language.
        if (date == General.getCurrentDateFormat(mContext)) {
            textCalendar = GlobalSharePref.languageConfigFile.check_q_page.txt_date_now
        } else {
            textCalendar = showDate(date, GlobalSharePref.languageCode)
        }
        tvCalender.setText(textCalendar)
    }

    /**
     * Finds the adapter position of the section whose date equals query, counting two rows per
     * earlier section plus their item counts from init. Example: dates [A, B, C], query C, init
     * giving 3 and 4 returns 2 * 2 + 7 = 11.
     */
    private fun findPositionSticky(items: List<QueueAppointmentList>, query: String, init: (pos: Int) -> Int): Int {
        var startPos = 0
        var startPosSticky = 0
        for (index in items.indices) {
            // A miss sets -1, and the first match stops the loop with its index.
            if (items[index].date == query) {
                startPosSticky = items.indexOf(items.get(index))
                break
            }
            startPosSticky = -1
        }

        // No match (-1), a match at index 0, or an empty list (stays 0) shows the not-found toast
        // and returns that value without computing an offset.
        if (startPosSticky < 1 || items.isEmpty()) {
            Toast.makeText(context, GlobalSharePref.languageConfigFile.alert_dialog.txt_not_found, Toast.LENGTH_SHORT).show()
            return startPosSticky
        }

        amountItemList = items.get(startPosSticky).queue_list.size

        for (i in 0 until startPosSticky) {
            startPos += init(i)
        }

        return (startPosSticky * 2) + startPos
    }

    @SuppressLint("InflateParams")
    internal fun createQCardAppointment(dateAppointment: String, timeAppointment: String, refNo: String, station: String?, qrCode: String): PrinterWrapper {
        val logoPath: String
        val fotStr: String
        var txtHN: String
        var dateEng: Date
        var dateStrEng: String
        var receiptMessage: String
        var stationThai: String?
        var depBm: Bitmap
        val bp: Bitmap
        val printAppointment = ArrayList<PrintModel.PrintAppointment>()

        // Logo file path on external storage passed to the printer model; its presence is not
        // checked here.
        logoPath = Environment.getExternalStorageDirectory().absolutePath + "/QueQ_Nurse_Counter/Logo/queq_supervisor_logo_print.png"

        fotStr = ""
        txtHN = ""
        // Runs for every configured language, so the last entry decides whether the HN label comes
        // from the print config ("th") or the screen config.
        GlobalSharePref.masterConfigFile.lang.forEach {
            if (it.code == "th") {
                txtHN = GlobalSharePref.languageConfigFilePrint.check_q_page.txt_hn
                GlobalSharePref.languageConfigFilePrint.card_queue.print_queue_before
                GlobalSharePref.languageConfigFilePrint.card_queue.print_txt_queue
            } else {
                txtHN = GlobalSharePref.languageConfigFile.check_q_page.txt_hn
                GlobalSharePref.languageConfigFile.card_queue.print_queue_before
                GlobalSharePref.languageConfigFile.card_queue.print_txt_queue
            }
        }
        dateEng = Date()

        try {
            // Expects dd/MM/yyyy; on a parse failure the card shows the current date instead.
            dateEng = SimpleDateFormat("dd/MM/yyyy").parse(dateAppointment)
        } catch (e: ParseException) {
            e.printStackTrace()
        }


        dateStrEng = SimpleDateFormat("d MMM yyyy").format(dateEng)
        stationThai = station



        // Timestamp of printing, not of the appointment, with a Thai suffix only when the print
        // language is "th".
        receiptMessage = SimpleDateFormat("dd/MM/yyyy HH:mm").format(Date())
        receiptMessage += if (GlobalSharePref.printLangCode == "th") " น." else fotStr

        // Moves a bracketed part onto its own line when "(" is not the first character, e.g. "Room
        // A (East)" becomes "Room A\n(East)".
        if (!stationThai.isNullOrEmpty() && stationThai.indexOf("(") > 0) {
            stationThai = stationThai.replace(" (", "\n(")
        }


        val urlQR = "https://qrportal.example/QRPortal?id=$qrCode"
        // Inflated with no parent from Service.context, so it is laid out only through
        // setRenderXML.
        val view = LayoutInflater.from(Service.context).inflate(R.layout.items_receipt_comment2, null, false)
        val laySetPrint = view.findViewById<View>(R.id.layout_print) as LinearLayout
        val txtCommand2 = laySetPrint.findViewById<View>(R.id.txtCommand2) as TextView

        val bmQueQ = CuteR.ProductNormal(urlQR, false, Color.BLACK)

        // A configured comment line replaces the built-in Thai default text.
        if (SetParameter.receiptCommentLine2.isNotEmpty()) {
            txtCommand2.text = SetParameter.receiptCommentLine2
        } else {
            txtCommand2.text = "สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิวด้วย QueQ แล้วครั้งหน้าจองออนไลน์ได้เลย"
        }

        setRenderXML(laySetPrint)
        (laySetPrint.findViewById<View>(R.id.img_qr) as ImageView).setImageBitmap(bmQueQ)

        // Captures the rendered layout from its drawing cache, then turns caching off.
        bp = Bitmap.createBitmap(laySetPrint.drawingCache)
        laySetPrint.isDrawingCacheEnabled = false

        val hnCode = splitHNCode(refNo)
        // Removes the HN label from the split code, e.g. "HN 12345" with label "HN" leaves
        // "12345".
        val txtDetailHN = hnCode.replace(txtHN.trim(), "").trim()
        depBm = BitmapFactory.decodeResource(resources, R.drawable.logo_qq_bg)

        printAppointment.add(
                PrintModel.PrintAppointment(
                        logoPath,
                        dateStrEng,
                        timeAppointment,
                        txtHN,
                        txtDetailHN,
                        hnCode,
                        stationThai ?: "",
                        receiptMessage,
                        bp,
                        depBm))
        Timber.i("data Print: createQueueCard")
        // Holds a single card.
        return PrinterWrapper(printAppointment)
    }

    /**
     * Locale of the active keyboard subtype, such as "th" or "en_US", or an empty string when
     * there is no subtype.
     */
    internal fun checkLangKeyboard(): String {
        val ime = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        return ime!!.currentInputMethodSubtype?.locale ?: ""
    }

    /**
     * Paged result path: stores the page the presenter reports, pushes only non-empty lists into
     * the adapter, then reports the total item count across all sections to the host activity.
     */
    override fun updateDataQueueAppointment(queue_appointment_list: ArrayList<QueueAppointmentList>, pageIndex: Int) {
        this.pageIndex = pageIndex
        queueAppointmentList = queue_appointment_list
        queueListOfDate = queue_appointment_list.sortedBy { it.date }
        if (queue_appointment_list.isNotEmpty()) {
            mAdapter.updateItem(queue_appointment_list)
        }

        //update amountQueue
        var amountQueueForAppointment = 0
        // Sums items over every section; with no sections the range is empty and 0 is sent.
        for (section in 0..mAdapter.numberOfSections - 1) {
            amountQueueForAppointment += mAdapter.getNumberOfItemsInSection(section)
        }
        callbackCheckQueListener?.updateCurrentQueAppointment(amountQueueForAppointment)
        mAdapter.notifyAllSectionsDataSetChanged()
    }

    /**
     * Full-reload result path: stops the spinner, reattaches layout manager and adapter, hands the
     * date-sorted list to the adapter and updates totals and the empty-date title.
     */
    override fun dataQueueAppointment(queue_appointment_list: ArrayList<QueueAppointmentList>) {
        queueAppointmentList = queue_appointment_list
        mRefreshData.isRefreshing = false
        recyclerQueueAppointment.layoutManager = mLayoutManager
        recyclerQueueAppointment.adapter = mAdapter

        queueListOfDate = queue_appointment_list.sortedBy { it.date }
        mAdapter.queueAppointment = queueListOfDate
        if (queue_appointment_list.isEmpty()) {
            // An empty result is also passed with the current status filter so the adapter can
            // show its empty state.
            mAdapter.setQueueAppointment(queue_appointment_list, status)
        }

        //update amountQueue
        var amountQueueForAppointment = 0
        for (section in 0..mAdapter.numberOfSections - 1) {
            amountQueueForAppointment += mAdapter.getNumberOfItemsInSection(section)
        }
        callbackCheckQueListener?.updateCurrentQueAppointment(amountQueueForAppointment)

        tvCalender.visibility = View.VISIBLE
        // With no appointments, the title shows the selected date and the booked-count label shows
        // the list size, which is 0 here.
        if (queueAppointmentList.isEmpty()) {
            tvTitleSection.visibility = View.VISIBLE
            val convert_date = General.getCurrentDateFormat(context)
            tvTitleSection.text = showDate(currentDateAppoint, GlobalSharePref.languageCode)
            (view!!.findViewById<TextViewCustomRSU>(R.id.tvQueBookAmount)).text = queueListOfDate.size.toString()
            Timber.i(" tvTitleSection.text: $convert_date")
        } else {
            tvTitleSection.visibility = View.GONE
        }
        mAdapter.notifyAllSectionsDataSetChanged()
    }

    /**
     * Shows the cancel-success dialog and closes it after two seconds; dismissing it sooner
     * removes the pending close.
     */
    private fun openQueqSuccessDialog() {
        if (context != null) {
            val dialog = StateDialog(context!!, "CANCEL_SUCCESS").apply { show() }
            val handler = Handler()
            val runnable = Runnable { if (dialog.isShowing) dialog.dismiss() }
            dialog.setOnDismissListener {
                handler.removeCallbacks(runnable)
            }
            handler.postDelayed(runnable, 2000)
        }
    }

    override fun runActivityLogIn(message: String) {
        // Passes the login prompt on to the host activity; without a callback host the message is
        // dropped.
        callbackCheckQueListener?.showDialogLogIn(message)
    }

    override fun showLoading(isShow: Boolean) {
        // Date-picker loads show a progress dialog, while all other loads toggle the swipe-refresh
        // spinner.
        if (clickCalendar == 1) {
            showProgressDialog(isShow)
            // showProgressDialog(false) only builds an unshown dialog; the one shown on start
            // closes itself after two seconds.
            if (!isShow) {
                mRefreshData.isRefreshing = false
                showProgressDialog(false)
            }
        } else {
            mRefreshData.isRefreshing = isShow
        }
    }

    override fun showErrorMessage(message: String) {
        // An HTTP 404 message unhooks the three filter radios, so filter changes stop reloading
        // until a later non-404 error hooks them back up.
        if (message.contains("HTTP 404")) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            mRadioConfirm.setOnClickListener(null)
            mRadioWaitingConfirm.setOnClickListener(null)
            mRadioCancel.setOnClickListener(null)

        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            mRadioConfirm.setOnClickListener(this)
            mRadioWaitingConfirm.setOnClickListener(this)
            mRadioCancel.setOnClickListener(this)
        }
    }

    private fun searchQueueAppointment() {
        mSearchQueAppointment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // One timer per watcher; it is replaced on every change.
            private var timer = Timer()

            // Reload two seconds after the last text change
            override fun afterTextChanged(s: Editable?) {
                // Cancelling the previous timer debounces typing: only a pause of two seconds
                // after the last change reaches the presenter.
                timer.cancel()
                timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        // Timer runs off the main thread, so the load is posted to the UI thread
                        // and skipped when the fragment is no longer attached.
                        if (activity != null) {
                            (activity!!).runOnUiThread {
                                // Always page 1, with the search text read by the presenter
                                // through searchText.
                                mPresenter.loadDataAppointment(currentDateAppoint, true, 1)
                            }
                        }
                    }
                }, 2000)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the print request code triggers a reload, keeping the current page.
        if (requestCode == ConfixResult.REQUESTCODE_PRINT_Q) {
            mPresenter.loadDataAppointment(currentDateAppoint, true, pageIndex)
        }
    }

    override fun onDestroyView() {
        // Detached before the view is torn down so late presenter callbacks do not reach released
        // views.
        mPresenter.detachView()
        super.onDestroyView()
    }


    private fun showProgressDialog(isLoading: Boolean) {
        // A new dialog each call; it is shown only when isLoading is true.
        val dialog = ProgressDialog(context)
        if (isLoading) {
            dialog.setMessage(context!!.getString(R.string.text_dialog_loading))
            dialog.setCancelable(false)
            dialog.show()

            val runnable = Runnable { if (dialog.isShowing) dialog.dismiss() }
            val handler = Handler()
            dialog.setOnDismissListener {
                handler.removeCallbacks(runnable)
            }
            // Shown dialogs close themselves after two seconds, and an earlier dismiss removes the
            // pending close.
            handler.postDelayed(runnable, 2000)
        }
    }

    internal fun alertDialogStatePrint(returnCode: String) {
        // Nothing is shown when Service.context is null; otherwise the saved printer-connection
        // flag picks the dialog, which closes itself after two seconds.
        if (Service.context != null) {
            if (GlobalSharePref.connectPrinter) {
                val dialog = StateDialog(context!!, "PRINT_COMPLETE").apply { show() }
                val runnable = Runnable { if (dialog.isShowing) dialog.dismiss() }
                val handler = Handler()
                dialog.setOnDismissListener {
                    handler.removeCallbacks(runnable)
                }
                handler.postDelayed(runnable, 2000)

            } else {
                val dialog = StateDialog(context!!, "PRINTER_NOT_CONNECT").apply { show() }
                val runnable = Runnable { if (dialog.isShowing) dialog.dismiss() }
                val handler = Handler()

                dialog.setOnDismissListener {
                    handler.removeCallbacks(runnable)
                }

                handler.postDelayed(runnable, 2000)
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(userToken: String, switchStation: Int): QueAppointmentFragment {
            val bundle = Bundle()
            bundle.putString("token", userToken)
            bundle.putSerializable("SWITCH_STATION", switchStation)
            val fragment = QueAppointmentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
