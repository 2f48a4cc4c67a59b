/*
 * Books or reschedules an appointment for the queue record passed in through the intent, then
 * prints an appointment card and can return a result to the caller. The caller supplies the
 * record, a list of time slots and a button type. onCreate reads these, builds the presenter, and
 * then setView fills the screen and preselects the first slot from the current hour on. Date
 * chips, the date picker and the time-slot button each reload slots through the presenter, and the
 * chosen slot is kept in timeSlotId, txtTime and currentTime. Confirm sends an edit when the
 * button type is 7 and a create otherwise, and both paths refuse to send while timeSlotId is 0.
 */
package queq.hospital.counter.activity.ui.appointment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.balysv.materialripple.MaterialRippleLayout
import com.philliphsu.bottomsheetpickers.date.DatePickerDialog
import com.philliphsu.bottomsheetpickers.time.BottomSheetTimePickerDialog
import com.thekhaeng.pushdownanim.PushDownAnim

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_add_appointment.*

import queq.hospital.counter.R
import queq.hospital.counter.activity.BaseQueQActivity
import queq.hospital.counter.activity.ui.checkqueue.examination.QueDataSource
import queq.hospital.counter.activity.ui.checkqueue.examination.QueService
import queq.hospital.counter.activity.ui.main.LoadDataPresenter
import queq.hospital.counter.customui.KeyboardObserve
import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.helper.ConfixResult
import queq.hospital.counter.helper.CuteR
import queq.hospital.counter.helper.Service
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.packagemodel.TimeSlot
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.service.printer.PrintModel
import queq.hospital.counter.service.printer.PrinterWrapper
import queq.hospital.counter.utils.alertDialogPositive
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils
import queq.hospital.counter.utils.printerQueue
import queq.hospital.counter.utils.setRenderXML
import queq.hospital.counter.utils.splitHNCode
import queq.hospital.counter.utils.splitName
import queq.hospital.counter.utils.splitPhoneNo
import queq.hospital.counter.utils.splitVNCode

import timber.log.Timber

/**
 * Implements its own click, date and time listeners, so every button below routes through onClick
 * and picker dialogs call back into onDateSet and onTimeSet.
 */
class AddAppointmentActivity : BaseQueQActivity(), View.OnClickListener, DatePickerDialog.OnDateSetListener, BottomSheetTimePickerDialog.OnTimeSetListener {

    /**
     * Button type from the intent. Only the value 7 is tested, and it sends Confirm down the edit
     * path instead of the create path.
     */
    private var stateButton: Int = 0
    /**
     * Id of the chosen slot. 0 means none is chosen, and both confirm paths show an alert instead
     * of sending while it is 0.
     */
    internal var timeSlotId: Int = 0

    /**
     * Record handed in by the caller. setView and onClick split its hn_code to get the codes and
     * name that are shown and sent.
     */
    internal var dataQSocket: MQueueSocket = MQueueSocket()
    /**
     * Slots handed in by the caller. setDateTimeSlot only ever reads this list, even when a reload
     * for today's date returns, so slots fetched for today do not replace it.
     */
    internal var dataTimeSlot = arrayListOf<TimeSlot>()
    var mAdapterItemDateSlot: ItemDateSlotAdapter by Delegates.notNull()
    internal var dataPresenter: LoadDataPresenter by Delegates.notNull()
        private set

    private var loadData: QueDataSource by Delegates.notNull()
    /**
     * Captured once as dd/MM/yyyy when the activity is created. It is not refreshed if the screen
     * stays open past midnight.
     */
    internal var currentDate: String = SimpleDateFormat("dd/MM/yyyy").format(Date())
    /**
     * Also fixed at creation, as HH:mm. Slot matching uses only its first two characters, the
     * hour.
     */
    internal val timeNow: String = SimpleDateFormat("HH:mm").format(Date())
    /**
     * Picked date in dd/MM/yyyy. Empty means no other date was picked, and today is used.
     */
    internal var addDate: String = ""


    /**
     * Slot text that goes on the printed card. It is set together with timeSlotId whenever a slot
     * is chosen.
     */
    internal var txtTime: String = ""
    /**
     * Slot text shown on screen. Empty means no slot matched, and updateTime treats that as
     * booking being unavailable.
     */
    internal var currentTime: String = ""
    /**
     * Read from shared preferences at creation. updateTime may replace the name, and the printed
     * card uses whatever it holds.
     */
    internal var currentStation: String = GlobalSharePref.stationName
    internal var currentStationID: Int = GlobalSharePref.stationID


    companion object {
        const val DATA_Q = "DATA_Q"
        const val ARGS_TIME_SLOT = "time_slot"
        const val ARGS_BUTTON_TYPE = "button_type"
        const val CLICK_CONFIRM = "confirm_button_type"
        /**
         * Starts this screen for a result under REQUESTCODE_ADD_APPOINTMENT, so the calling
         * activity's onActivityResult receives what alertAddQSuccess sets.
         */
        @JvmStatic
        fun open(activity: AppCompatActivity, dataQSocket: MQueueSocket, dataTimeSlot: ArrayList<TimeSlot>, buttonType: Int) {

            val intent = Intent(activity, AddAppointmentActivity::class.java)
            intent.putExtra(DATA_Q, dataQSocket)
            intent.putExtra(ARGS_TIME_SLOT, dataTimeSlot)
            intent.putExtra(ARGS_BUTTON_TYPE, buttonType)
            activity.startActivityForResult(intent, ConfixResult.REQUESTCODE_ADD_APPOINTMENT)
        }

        /**
         * Fragment overload. The result goes to the fragment's onActivityResult, and this overload
         * also plays the slide transition, which the activity overload does not.
         */
        @JvmStatic
        fun open(fm: Fragment, dataQSocket: MQueueSocket, dataTimeSlot: ArrayList<TimeSlot>, buttonType: Int) {
            val intent = Intent(fm.activity, AddAppointmentActivity::class.java)
            intent.putExtra(DATA_Q, dataQSocket)
            intent.putExtra(ARGS_TIME_SLOT, dataTimeSlot)
            intent.putExtra(ARGS_BUTTON_TYPE, buttonType)
            fm.startActivityForResult(intent, ConfixResult.REQUESTCODE_ADD_APPOINTMENT)
            fm.activity?.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
        }


    }

    private var currentCalendar: Calendar = Calendar.getInstance()
    internal val queueAppointment: MQueueSocket = MQueueSocket()

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_appointment)
        // Each cast throws if its extra is missing. The button type was stored as an Int and comes
        // back boxed from getSerializableExtra, so the Int cast holds.
        dataQSocket = this.intent?.getSerializableExtra(DATA_Q) as MQueueSocket
        // Must be read before setView, because setView picks the initial slot from this list.
        dataTimeSlot = this.intent?.getSerializableExtra(ARGS_TIME_SLOT) as ArrayList<TimeSlot>
        stateButton = this.intent?.getSerializableExtra(ARGS_BUTTON_TYPE) as Int

        // networkConnect must not be null here, or this line throws before any view is set
        // up.
        loadData = QueService(GlobalSharePref.userToken, networkConnect!!.service())
        // Built before setView, so the date-chip lambda registered there and the click handlers
        // set below always find a presenter.
        dataPresenter = LoadDataPresenter(this, loadData)

        setView()
        // These buttons shrink to 87% while pressed.
        PushDownAnim.setPushDownAnimTo(btnCalendarDate, btnTimeSlot, btnConfirm, btnStation, btnChangeInputType)
                .setScale(PushDownAnim.MODE_SCALE, 0.87f)
        MaterialRippleLayout.on(btnBackHome)
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .rippleRoundedCorners(50)
                .create()
        btnBackHome.setOnClickListener(this)
        btnCalendarDate.setOnClickListener(this)
        btnTimeSlot.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
        btnStation.setOnClickListener(this)
        btnChangeInputType.setOnClickListener(this)



    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun setStatusPrinter(printerConnected: Boolean) {
        // Printer state is shown only in the header view.
        headerAppointment.setStatusPrinter(printerConnected)
    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    fun setView() {
        headerAppointment.hidePrinter(false)
        txtTitle.text = GlobalSharePref.languageConfigFile.add_appointment.txt_detail_appointment
        // Both codes come out of the same hn_code string through the split helpers.
        val refNo = splitHNCode(dataQSocket.hn_code)
        val vnNo = splitVNCode(dataQSocket.hn_code)

        if (refNo.isEmpty()) {
            tvRefNo.visibility = View.GONE
        } else {
            tvRefNo.visibility = View.VISIBLE
            // The label is added as a prefix only when the split value does not already contain
            // it, so it never appears twice.
            tvRefNo.text = if (refNo.contains((GlobalSharePref.languageConfigFile.add_appointment.txt_ref_no))) {
                refNo
            } else {
                "${GlobalSharePref.languageConfigFile.add_appointment.txt_ref_no} $refNo"
            }
        }

        if (vnNo.isEmpty()) {
            tvVNNumber.visibility = View.GONE
        } else {
            tvVNNumber.visibility = View.VISIBLE
            tvVNNumber.text = "${GlobalSharePref.languageConfigFile.add_appointment.txt_vn} $vnNo"
        }

        // The manual HN field appears only when neither code is present. confirmAddQAppointment
        // reads the typed text under the same condition.
        if (refNo.isEmpty() && vnNo.isEmpty()) {
            tvTitleRefNo.visibility = View.VISIBLE
            layoutInputRefNo.visibility = View.VISIBLE
            tvTitleRefNo.text = GlobalSharePref.languageConfigFile.print_q_page.txt_title_hn
            txtInputRefNo.hint = GlobalSharePref.languageConfigFile.print_q_page.txt_input_hn
        } else {
            tvTitleRefNo.visibility = View.GONE
            layoutInputRefNo.visibility = View.GONE
        }

        // Besides returning the text, this sets timeSlotId and txtTime for the matched slot.
        currentTime = setDateTimeSlot(timeNow, currentDate)
        // The adapter gets four labels and a lambda that receives an Int day offset. The offset
        // goes through getDate, which counts from today; the result is then shown and its slots
        // reloaded. This reload uses the stored station id from preferences rather than
        // currentStationID.
        mAdapterItemDateSlot = ItemDateSlotAdapter(this@AddAppointmentActivity, arrayOf("+3", "+1", "+1", "+3")) {
            addDate = getDate(it)
            txtDate.text = addDate
            loadDataTimeSlot(GlobalSharePref.stationID, sendDateToAPI(addDate))

        }
        recyclerDateSlot.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerDateSlot.adapter = mAdapterItemDateSlot
        txtDate.text = currentDate
        txtTimeSlot.text = currentTime

        // The station name is blank when no slot matched. Otherwise " (" becomes a line break, so
        // a bracketed suffix moves to a second line.
        txtStationName.text = if (currentTime.isEmpty()) "" else GlobalSharePref.stationName.replace(" (", "\n" + "(")

        tvTopic.text = GlobalSharePref.languageConfigFile.add_appointment.txt_title
        txtTopicDate.text = GlobalSharePref.languageConfigFile.add_appointment.txt_txt_day
        txtTopicTimeSlot.text = GlobalSharePref.languageConfigFile.add_appointment.txt_time_slot
        txtConfirm.text = GlobalSharePref.languageConfigFile.add_appointment.txt_confirm

        // This label is fixed text, not taken from the language config.
        txtTopicStation.text = "เลือกแผนก"


    }

    // Picks the first selectable slot whose starting hour is the current hour or later.
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    internal fun setDateTimeSlot(timeNow: String, date: String): String {

        // The first match in list order wins, whatever later slots hold.
        for (i in dataTimeSlot.indices) {
            // substring(0, 2) needs at least two characters, or it throws
            // StringIndexOutOfBoundsException. Hours are compared as strings, which orders
            // correctly only for zero-padded hours such as "09" before "14".
            val timeStart = dataTimeSlot[i].time_text.substring(0, 2)

            if (dataTimeSlot[i].can_select) {
                // For example, at "14:30" with selectable slots "13:00" and "14:00", "13" is less
                // and skipped. "14" is equal and chosen, even though that slot started half an
                // hour earlier. Slots with can_select false are never chosen.
                if (timeNow.substring(0, 2).compareTo(timeStart) < 0) {
                    timeSlotId = dataTimeSlot[i].id
                    txtTime = dataTimeSlot[i].time_text
                    return dataTimeSlot[i].time_text
                } else if (timeNow.substring(0, 2) == timeStart) {
                    timeSlotId = dataTimeSlot[i].id
                    txtTime = dataTimeSlot[i].time_text
                    return dataTimeSlot[i].time_text
                }
            }

        }
        // With no match, timeSlotId and txtTime keep their previous values.
        return ""
    }


    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun onClick(p0: View?) {
        when (p0) {
            btnBackHome -> finish()
            btnConfirm -> {
                // All four values are split out of the same hn_code.
                val patientName = splitName(dataQSocket.hn_code)
                val phoneNo = splitPhoneNo(dataQSocket.hn_code)
                val hnCode = splitHNCode(dataQSocket.hn_code)
                val vnCode = splitVNCode(dataQSocket.hn_code)



                // dateAppointment is the yyyy-MM-dd form for the API. date is the dd/MM/yyyy form
                // passed on for display and printing.
                val dateAppointment = if (addDate.isNotEmpty()) {
                    sendDateToAPI(addDate)
                } else {
                    sendDateToAPI(currentDate)
                }

                val date = if (addDate.isNotEmpty()) {
                    addDate
                } else {
                    currentDate
                }
                // The edit path identifies the booking by appointmentcounter_uid and sends no name
                // or phone.
                if (stateButton == 7) {
                    confirmEditQAppointment(dataQSocket.appointmentcounter_uid, dateAppointment, hnCode, vnCode, date)
                } else {
                    confirmAddQAppointment(patientName, phoneNo, hnCode, vnCode, dateAppointment, date)
                }

            }
            btnTimeSlot -> {
                // This resolves to the picked date when one is set and to today otherwise, in API
                // form.
                val nowDate = sendDateToAPI(currentDate)
                val date = if (addDate.isNotEmpty()) {
                    if (currentDate == addDate) {
                        sendDateToAPI(currentDate)
                    } else {
                        sendDateToAPI(addDate)
                    }
                } else {
                    nowDate
                }

                // The result goes to a TimeSlotLoaded that holds this activity.
                dataPresenter.loadDataTimeSlot(currentStationID, date, TimeSlotLoaded(this))
            }
            // Loads the holiday list for currentStationID, and the handler receives this activity.
            btnCalendarDate -> dataPresenter.loadDataHolidayList(currentStationID, HolidayLoaded(this))
            btnStation -> {
                dataPresenter.loadDataStationListForAppointment(StationListLoaded(this))
            }
            btnChangeInputType -> {
                // The label names the mode a tap switches to. "ABC" or "กขค" switches to inputType
                // 1, TYPE_CLASS_TEXT, and shows "123". "123" switches to 2, TYPE_CLASS_NUMBER. The
                // choice is saved in SharePrefUtils so onStart can restore it.
                if (btnChangeInputType.text == "ABC" || btnChangeInputType.text == "กขค") {

                    SharePrefUtils.typeKeyboard = 1
                    txtInputRefNo.inputType = SharePrefUtils.typeKeyboard
                    btnChangeInputType.text = "123"
                } else if (btnChangeInputType.text == "123") {
                    SharePrefUtils.typeKeyboard = 2
                    txtInputRefNo.inputType = SharePrefUtils.typeKeyboard
                    // Any keyboard locale other than "th" or "en_US" leaves the label at "123", so
                    // the next tap sets number mode again.
                    when (checkLangKeyboard()) {
                        "th" -> btnChangeInputType.text = "กขค"
                        "en_US" -> btnChangeInputType.text = "ABC"
                    }
                }
            }
        }
    }

    /**
     * Returns the locale string of the current input method subtype, or "" when there is no
     * subtype.
     */
    private fun checkLangKeyboard(): String {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val ims = imm.currentInputMethodSubtype
        val locale = ims?.locale ?: ""
        return locale
    }


    /**
     * Applies a slot chosen elsewhere. When currentTime is empty it shows an alert, clears the
     * station text and stores nothing. Otherwise it stores the slot text and id and the station,
     * falling back to the name in preferences when none is given.
     */
    internal fun updateTime(time: String, currentStationName: String?, timeSlot: Int) {
        if (currentTime.isEmpty()) {
            txtTimeSlot.text = currentTime
            txtStationName.text = ""
            alertDialogPositive(this, "ไม่เปิดให้บริการจองคิว")
        } else {
            currentTime = time
            timeSlotId = timeSlot
            txtTime = time
            txtTimeSlot.text = currentTime
            currentStation = currentStationName ?: GlobalSharePref.stationName
            txtStationName.text = currentStation.replace(" (", "\n" + "(")

        }

    }


    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    private fun confirmAddQAppointment(patientName: String, phoneNo: String, hnCode: String, vnCode: String, dateAppointment: String, date: String) {

        // When the record has no codes, the text typed into the manual field is sent as the HN
        // code.
        if (hnCode.isEmpty() && vnCode.isEmpty()) {
            // A timeSlotId of 0 means no slot was chosen, so an alert is shown instead of a
            // request.
            if (timeSlotId != 0) {
                createAppointment(txtInputRefNo.text.toString(), vnCode, patientName, phoneNo, dateAppointment, date)
            } else {
                alertDialogPositive(this, "คุณยังไม่ได้เลือกเวลาจองคิว")
            }

        } else {
            if (timeSlotId != 0) {
                createAppointment(hnCode, vnCode, patientName, phoneNo, dateAppointment, date)
            } else {
                alertDialogPositive(this, "คุณยังไม่ได้เลือกเวลาจองคิว")
            }
        }

    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    private fun confirmEditQAppointment(appointmentID: String, newDate: String, hnCode: String, vnCode: String, date: String) {

        // The branch is chosen by which code is present: HN first, then VN, then neither. Every
        // branch prints on success or shows the server's message.
        if (hnCode.isNotEmpty()) {
            if (timeSlotId != 0) {
                // The request carries only the appointment id, the new API date and the slot id.
                // The callback receives hnCode and the display date.
                dataPresenter.sendDataEditQAppointment(appointmentID, newDate, timeSlotId, EditQAppointmentCallback(this, hnCode, date))
            } else {
                alertDialogPositive(this, "คุณยังไม่ได้เลือกเวลาจองคิว")
            }
        } else if (vnCode.isNotEmpty()) {
            if (timeSlotId != 0) {
                dataPresenter.sendDataEditQAppointment(appointmentID, newDate, timeSlotId, EditQAppointmentCallback(this, hnCode, date))
            } else {
                alertDialogPositive(this, "คุณยังไม่ได้เลือกเวลาจองคิว")
            }
        } else {
            if (timeSlotId != 0) {
                dataPresenter.sendDataEditQAppointment(appointmentID, newDate, timeSlotId, EditQAppointmentCallback(this, hnCode, date))
            } else {
                alertDialogPositive(this, "คุณยังไม่ได้เลือกเวลาจองคิว")
            }
        }

    }


    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    internal fun printQAppointment(refNo: String, date: String, qrCode: String, clickConfirm: String) {
        alertDialogStatePrint(date, txtTime, refNo, currentStation, qrCode, clickConfirm)
    }

    private fun createAppointment(hnCode: String, vnCode: String, patientName: String, phoneNo: String, dateAppointment: String, date: String) {
        // A null citizen id is replaced by "" on the shared record itself, so the record keeps ""
        // afterwards.
        if (dataQSocket.citizen_id.isNullOrEmpty()) {
            dataQSocket.citizen_id = ""
        } else {
            dataQSocket.citizen_id
        }
        // The API date is rebuilt here from the display date.
        dataPresenter.sendDataToCreateAppointment(hnCode, vnCode, patientName, phoneNo, dataQSocket, sendDateToAPI(date), timeSlotId, CreateAppointmentCallback(this@AddAppointmentActivity, hnCode, date))

    }


    /**
     * Does nothing; slot times are set through setDateTimeSlot, loadDataTimeSlot and updateTime.
     */
    override fun onTimeSet(viewGroup: ViewGroup?, hourOfDay: Int, minute: Int) {

    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    override fun onDateSet(dialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // GregorianCalendar starts at the current moment, and only the date fields are
        // overwritten. monthOfYear is 0-based like Calendar.MONTH, so it is passed unchanged. The
        // time of day does not matter because only the date is formatted.
        val calendar: Calendar = GregorianCalendar()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, monthOfYear)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        val sendDate = SimpleDateFormat("dd/MM/yyyy").format(calendar.time)

        addDate = sendDate
        txtDate.text = addDate

        // Picking today makes addDate equal currentDate. The reload callback then rematches from
        // the intent's list instead of using the fetched one.
        loadDataTimeSlot(currentStationID, sendDateToAPI(addDate))
    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    internal fun loadDataTimeSlot(stationId: Int, date: String) {
        dataPresenter.loadDataTimeSlot(stationId, date, { dataTimeSlot ->

            if (currentDate == addDate) {
                txtTimeSlot.text = setDateTimeSlot(timeNow, currentDate)
            } else if (dataTimeSlot.time_list.isEmpty()) {
                timeSlotId = 0
                txtTime = ""
                txtTimeSlot.text = ""
            } else {
                // For any other date, the first returned slot is taken as the selection.
                currentTime = dataTimeSlot.time_list[0].time_text
                timeSlotId = dataTimeSlot.time_list[0].id
                txtTime = dataTimeSlot.time_list[0].time_text
                txtTimeSlot.text = dataTimeSlot.time_list[0].time_text
            }


        })


    }

    @SuppressLint("SimpleDateFormat")
    internal fun sendDateToAPI(data: String): String {
        // Throws ParseException when the text is not in dd/MM/yyyy form, and nothing here catches
        // it. For example, day 5 of month 1 comes out as the year, then 01, then 05.
        val day = SimpleDateFormat("dd/MM/yyyy").parse(data)

        return SimpleDateFormat("yyyy-MM-dd").format(day)

    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    private fun getDate(amountDays: Int): String {
        val parseFormat = SimpleDateFormat("yyyy-MM-dd")
        try {
            currentCalendar.time = parseFormat.parse(sendDateToAPI(currentDate))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // add rolls over months and years. For example, day 30 of a 30-day month plus 1 gives day
        // 1 of the next month.
        currentCalendar.add(Calendar.DAY_OF_MONTH, amountDays)

        return SimpleDateFormat("dd/MM/yyyy").format(Date(currentCalendar.timeInMillis))
    }

    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    private fun alertDialogStatePrint(date: String, timeAppointment: String, refNo: String, stationName: String, qrCode: String, clickConfirm: String) {
        // The printer flag picks the dialog state. When connected, printing starts from the
        // dialog's show listener, so it runs only once the dialog is up.
        if (GlobalSharePref.connectPrinter) {
            val stateDialog = StateDialog(this, "PRINT_COMPLETE")
            stateDialog.setOnShowListener { printerQueue(createQCardAppointment(date, timeAppointment, refNo, stationName, qrCode), GlobalSharePref.connectPrinter) }
            stateDialog.show()
            // Handler() binds to the looper of the calling thread. The runnable gets this
            // activity, the dialog and clickConfirm. The dismiss listener gets the handler and the
            // runnable, and the runnable is posted to run 2000 ms later.
            val alertHandler = Handler()
            val mRunnable = AlertDialogStatePrintRunnableOne(this, stateDialog, clickConfirm)
            stateDialog.setOnDismissListener(AlertDialogStatePrintDismiss2(alertHandler, mRunnable))

            alertHandler.postDelayed(mRunnable, 2000)
        } else {
            // Without a printer no print is attempted. The same two-second dialog flow runs with
            // the other runnable type.
            val stateDialog = StateDialog(this, "PRINTER_NOT_CONNECT")
            stateDialog.show()
            val alertHandler = Handler()
            val mRunnable = AlertDialogStatePrintRunnableTwo(this, stateDialog, clickConfirm)
            stateDialog.setOnDismissListener(AlertDialogStatePrintDismiss3(alertHandler, mRunnable))

            alertHandler.postDelayed(mRunnable, 2000)
        }

    }


    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    private fun createQCardAppointment(dateAppointment: String, timeAppointment: String, refNo: String, station: String, qrCode: String): PrinterWrapper {
        val data = arrayListOf<PrintModel.PrintAppointment>()

        // The logo path is built from the external storage root.
        val fullPath = Environment.getExternalStorageDirectory().absolutePath + "/QueQ_Nurse_Counter/Logo/queq_supervisor_logo_print.png"

        var hn = ""
        var txtQueue: String? = ""
        var printLine1: String? = ""

        // Every language entry overwrites the three strings, so the last entry decides. A "th"
        // entry uses the print config, and any other code uses the screen config. An empty list
        // leaves all three as "".
        for (i in GlobalSharePref.masterConfigFile.lang) {
            if (i.code == "th") {
                hn = GlobalSharePref.languageConfigFilePrint.check_q_page.txt_hn
                txtQueue = GlobalSharePref.languageConfigFilePrint.card_queue.print_queue_before
                printLine1 = GlobalSharePref.languageConfigFilePrint.card_queue.print_txt_queue

            } else {
                hn = GlobalSharePref.languageConfigFile.check_q_page.txt_hn
                txtQueue = GlobalSharePref.languageConfigFile.card_queue.print_queue_before
                printLine1 = GlobalSharePref.languageConfigFile.card_queue.print_txt_queue

            }
        }

        // Falls back to the current date when the display date cannot be parsed, so a card is
        // still produced.
        val date: Date = try {
            SimpleDateFormat("dd/MM/yyyy").parse(dateAppointment)
        } catch (e: ParseException) {
            e.printStackTrace()
            Date()
        }

        // "d MMM yyyy" uses the device's default locale for the month abbreviation.
        val showDate = SimpleDateFormat("d MMM yyyy").format(date)

        // This is the moment of printing, not the appointment time. A Thai suffix is added when
        // the print language is "th".
        val showTime = SimpleDateFormat("dd/MM/yyyy HH:mm").format(Date()) + if (GlobalSharePref.printLangCode == "th") " น." else ""


        if (station.isNotEmpty() && station.indexOf("(") > 0) {
            station.replace(" (", "\n" + "(")
        }

        // Inflated from Service.context with no parent view.
        val command2 = LayoutInflater.from(Service.context).inflate(R.layout.items_receipt_comment2, null, false)
        val mContImage = command2.findViewById<LinearLayout>(R.id.layout_print)
        val txtCommand2 = mContImage.findViewById<TextView>(R.id.txtCommand2)
        val imgQR = CuteR.ProductNormal("https://qr.portal.example/QrPortal?id=$qrCode", false, Color.BLACK)
        // A configured comment line takes precedence over the default Thai text.
        if (SetParameter.receiptCommentLine2.isNotEmpty()) {
            txtCommand2.text = SetParameter.receiptCommentLine2

        } else {
            txtCommand2.text = "สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิวด้วย QueQ แล้วครั้งหน้าจองออนไลน์ได้เลย"
        }


        setRenderXML(mContImage)
        mContImage.findViewById<ImageView>(R.id.img_qr).setImageBitmap(imgQR)
        // The view's drawing cache is copied into a new bitmap before the cache is switched off.
        // createBitmap throws if the cache is null at this point.
        val imageCommand2 = Bitmap.createBitmap(mContImage.drawingCache)
        mContImage.isDrawingCacheEnabled = false


        // For example, if the split gives "HN 12345" and the hn label is "HN", the card number
        // printed is "12345".
        val qCard = splitHNCode(refNo).replace(hn.trim(), "").trim()


        // refNo is split again to get the full reference, and the app logo is decoded from
        // resources for each card.
        val printAppointment = PrintModel.PrintAppointment(fullPath, showDate, timeAppointment, hn, qCard, splitHNCode(refNo), station, showTime, imageCommand2, BitmapFactory.decodeResource(resources, R.drawable.logo_qq_bg))
        data.add(printAppointment)
        Timber.i("data Print: createQueueCard")

        return PrinterWrapper(data)
    }

    /**
     * Known codes get fixed Thai messages, some of which include the HN label from the language
     * config; other codes show the server's message. A null hn appears as "null" in the string
     * template.
     */
    internal fun handlerError(errorCode: String, errorMessage: String, hn: String?) {

        when (errorCode) {

            "1007" -> alertDialogPositive(this, "${GlobalSharePref.languageConfigFile.print_q_page.txt_title_hn} $hn นี้มีการนัดหมายในช่วงเวลา $currentTime แล้ว")
            "1009" -> alertDialogPositive(this, "ไม่สามารถจองในวันที่นี้ได้")
            "1011" -> alertDialogPositive(this, "ไม่สามารถจองคิวได้ เนื่องจากเลยช่วงเวลาดังกล่าว")
            "9003" -> alertDialogPositive(this, "กรุณาระบุ${GlobalSharePref.languageConfigFile.print_q_page.txt_title_hn.replace(":", "")}")
            else -> alertDialogPositive(this, errorMessage)


        }

    }

    /**
     * Shows the dialog only when Service.context is set, and the runnable receives the dialog
     * after two seconds.
     */
    private fun alertAddQSuccess(clickConfirm: String) {
        if (Service.context != null) {
            val stateDialog = StateDialog(this, "ADD_SUCCESS")

            stateDialog.show()
            val alertHandler = Handler()
            val mRunnable = AlertAddQSuccessRunnable(stateDialog)
            // On dismiss, whether by the user or the runnable, the pending runnable is removed and
            // the screen finishes. For any clickConfirm other than "addAppointment", RESULT_OK is
            // set first with clickConfirm under CLICK_CONFIRM.
            stateDialog.setOnDismissListener {
                alertHandler.removeCallbacks(mRunnable)
                if (clickConfirm != "addAppointment") {

                    val intent = Intent()
                    intent.putExtra(CLICK_CONFIRM, clickConfirm)
                    setResult(Activity.RESULT_OK, intent)

                    finish()
                } else {
                    finish()
                }
            }
            alertHandler.postDelayed(mRunnable, 2000)
        }
    }


    override fun onStart() {
        super.onStart()
        // Network watching in the header is turned on here and off in onStop.
        headerAppointment.observableNetwork(true)

        // Every keyboard event hides the switch button first. It is shown again only while the
        // keyboard is up and SetParameter.switchKey is on, and the stored typeKeyboard is
        // reapplied to the field.
        KeyboardObserve(this).listen().subscribe(
                { o ->
                    btnChangeInputType.visibility = View.GONE
                    if (o) {

                        if (SetParameter.switchKey) {
                            btnChangeInputType.visibility = View.VISIBLE
                            // Values other than 1 and 2 leave the button visible with its current
                            // label and leave the field type unchanged.
                            when (SharePrefUtils.typeKeyboard) {
                                2 -> {

                                    SharePrefUtils.typeKeyboard = 2
                                    txtInputRefNo.inputType = SharePrefUtils.typeKeyboard
                                    when (checkLangKeyboard()) {
                                        "th" -> btnChangeInputType.text = "กขค"
                                        "en_US" -> btnChangeInputType.text = "ABC"
                                    }

                                }
                                1 -> {
                                    SharePrefUtils.typeKeyboard = 1
                                    txtInputRefNo.inputType = SharePrefUtils.typeKeyboard
                                    btnChangeInputType.text = "123"
                                }
                            }

                        } else {
                            btnChangeInputType.visibility = View.GONE
                        }
                    } else {
                        btnChangeInputType.visibility = View.GONE
                    }

                },
                ErrorPrinter,
                NoOpAction
        )

    }

    override fun onStop() {
        super.onStop()
        // Turns off the header's network watching that onStart turned on.
        headerAppointment.observableNetwork(false)
    }

}
