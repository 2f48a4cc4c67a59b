/*
 * Books a new queue appointment, or moves an existing one, for the patient carried in an
 * MQueueSocket, then shows a print-status dialog and a success dialog before closing. A caller
 * starts it for a result through open(), passing the patient record, a time-slot list and a button
 * type. onCreate builds the presenter, and setView preselects today's first slot at or after the
 * current hour. The date chips, calendar picker and slot dialog all fetch slots through
 * LoadDataPresenter and write the shared fields addDate, currentTime, txtTime, timeSlotId and
 * currentStation. Confirm reads those fields and sends either a create request or, when the button
 * type is 7, an edit request.
 */
package queq.hospital.counter.activity.ui.addpointment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.view.inputmethod.InputMethodSubtype

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.balysv.materialripple.MaterialRippleLayout
import com.philliphsu.bottomsheetpickers.date.DatePickerDialog
import com.philliphsu.bottomsheetpickers.time.BottomSheetTimePickerDialog
import com.thekhaeng.pushdownanim.PushDownAnim

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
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
import queq.hospital.counter.helper.Service
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.packagemodel.TimeSlot
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.utils.alertDialogPositive
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils
import queq.hospital.counter.utils.splitHNCode
import queq.hospital.counter.utils.splitVNCode
import queq.hospital.counter.utils.splitName
import queq.hospital.counter.utils.splitPhoneNo

/**
 * Clicks on all six buttons go through onClick, and the calendar picker reports back through
 * onDateSet; onTimeSet has an empty body.
 */
class AddAppointmentActivity : BaseQueQActivity(), View.OnClickListener, DatePickerDialog.OnDateSetListener, BottomSheetTimePickerDialog.OnTimeSetListener {
    /**
     * Button type from the intent; only the value 7 matters, and it sends Confirm down the edit
     * path instead of the create path.
     */
    private var stateButton: Int = 0
    /**
     * Id of the slot that will be booked; 0 means no slot is chosen, and every confirm branch
     * refuses to send while it is 0.
     */
    internal var timeSlotId: Int = 0

    /**
     * Patient record from the intent; its hn_code holds the name, phone, HN and VN pieces that the
     * split helpers pull out.
     */
    internal var dataQSocket: MQueueSocket = MQueueSocket()

    /**
     * Slots passed in with the intent, used only to pick the default slot for today.
     */
    internal var dataTimeSlot: ArrayList<TimeSlot> = arrayListOf()

    var mAdapterItemDateSlot: ItemDateSlotAdapter by Delegates.notNull()

    private var dataPresenter: LoadDataPresenter by Delegates.notNull()
    private var loadData: QueDataSource by Delegates.notNull()

    /**
     * Both values are fixed when the activity object is built, so a screen left open across an
     * hour or past midnight keeps using the opening hour and day.
     */
    internal var currentDate: String = SimpleDateFormat("dd/MM/yyyy").format(Date())
    internal val timeNow: String = SimpleDateFormat("HH:mm").format(Date())
    /**
     * Stays empty until a date is chosen; empty means today, and Confirm then falls back to
     * currentDate.
     */
    internal var addDate = ""
    /**
     * Time text shown by the print dialog; set together with timeSlotId.
     */
    internal var txtTime = ""
    /**
     * Displayed slot time; updateTime refuses new picks while it is empty, and the message for
     * error 1007 quotes it.
     */
    internal var currentTime = ""
    /**
     * Taken once at construction; only updateTime replaces it later.
     */
    internal var currentStation: String = GlobalSharePref.stationName
    internal var currentStationID = GlobalSharePref.stationID

    /**
     * getDate replaces this instance on each call instead of reusing it.
     */
    private var currentCalendar: Calendar = Calendar.getInstance()

    internal val queueAppointment: MQueueSocket = MQueueSocket()

    companion object {
        // Intent extra keys shared by both open() overloads, onCreate and the result returned by
        // alertAddQSuccess.
        const val DATA_Q = "DATA_Q"
        const val ARGS_TIME_SLOT = "time_slot"
        const val ARGS_BUTTON_TYPE = "button_type"
        const val CLICK_CONFIRM = "confirm_button_type"

        @JvmStatic
        fun open(activity: AppCompatActivity, dataQSocket: MQueueSocket, dataTimeSlot: ArrayList<TimeSlot>, buttonType: Int) {
            val intent = Intent(activity, AddAppointmentActivity::class.java)
            intent.putExtra(DATA_Q, dataQSocket)
            intent.putExtra(ARGS_TIME_SLOT, dataTimeSlot)
            intent.putExtra(ARGS_BUTTON_TYPE, buttonType)
            activity.startActivityForResult(intent, ConfixResult.REQUESTCODE_ADD_APPOINTMENT)
        }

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_appointment)
        // The casts throw if an extra is missing, so every caller must go through one of the
        // open() overloads.
        dataQSocket = intent.getSerializableExtra(DATA_Q) as MQueueSocket
        dataTimeSlot = intent.getSerializableExtra(ARGS_TIME_SLOT) as ArrayList<TimeSlot>
        stateButton = intent.getSerializableExtra(ARGS_BUTTON_TYPE) as Int

        // The presenter has to exist before setView runs, because the date chips and
        // loadDataTimeSlot call it.
        loadData = QueService(token = GlobalSharePref.userToken, service = networkConnect!!.service())
        dataPresenter = LoadDataPresenter(context = this, dataSource = loadData)

        // setView reads dataQSocket and dataTimeSlot, so it must come after the extras are read.
        setView()
        PushDownAnim.setPushDownAnimTo(btnCalendarDate, btnTimeSlot, btnConfirm, btnStation, btnChangeInputType).setScale(PushDownAnim.MODE_SCALE, 0.87F)
        MaterialRippleLayout.on(btnBackHome).rippleOverlay(true).rippleColor(Color.BLACK).rippleAlpha(0.2f).rippleRoundedCorners(50).create()

        btnBackHome.setOnClickListener(this)
        btnCalendarDate.setOnClickListener(this)
        btnTimeSlot.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
        btnStation.setOnClickListener(this)
        btnChangeInputType.setOnClickListener(this)
    }

    fun setView() {
        headerAppointment.setContent(SharePrefUtils.prefHospitalName, GlobalSharePref.stationName, showBackButton = true, showLogout = true)
        headerAppointment.hidePrinter(false)

        txtTitle.text = GlobalSharePref.languageConfigFile!!.add_appointment.txt_detail_appointment

        // Both are pulled from the same hn_code string, and either can come back null or empty.
        val refNo: String? = dataQSocket.hn_code.splitHNCode()
        val vnNumber: String? = dataQSocket.hn_code.splitVNCode()

        if (refNo.isNullOrEmpty()) {
            tvRefNo.visibility = View.GONE
        } else {
            tvRefNo.visibility = View.VISIBLE
            // The label prefix is added only when the extracted value does not already contain it,
            // so it never appears twice.
            tvRefNo.text = if (refNo.contains(GlobalSharePref.languageConfigFile!!.add_appointment.txt_ref_no)) refNo else "${GlobalSharePref.languageConfigFile!!.add_appointment.txt_ref_no} $refNo"
        }

        if (vnNumber.isNullOrEmpty()) {
            tvVNNumber.visibility = View.GONE
        } else {
            tvVNNumber.visibility = View.VISIBLE
            tvVNNumber.text = "${GlobalSharePref.languageConfigFile!!.add_appointment.txt_vn} $vnNumber"
        }

        // The manual entry field appears only when the record carries neither an HN nor a VN; this
        // is the same case in which confirmAddQAppointment reads txtInputRefNo.
        if (refNo.isNullOrEmpty() && vnNumber.isNullOrEmpty()) {
            tvTitleRefNo.visibility = View.VISIBLE
            layoutInputRefNo.visibility = View.VISIBLE
            tvTitleRefNo.text = GlobalSharePref.languageConfigFile!!.print_q_page.txt_title_hn
            txtInputRefNo.hint = GlobalSharePref.languageConfigFile!!.print_q_page.txt_input_hn
        } else {
            tvTitleRefNo.visibility = View.GONE
            layoutInputRefNo.visibility = View.GONE
        }

        // Picks today's default slot from the intent list; with no match, currentTime stays empty
        // and timeSlotId stays 0.
        currentTime = setDateTimeSlot(timeNow, currentDate)

        // Each entry is a day offset from today, parsed with toInt, so "+3" gives three days
        // ahead. A tap sets addDate to that day and reloads its slots for
        // GlobalSharePref.stationID rather than currentStationID.
        val dayList = arrayOf("+3", "+1", "+1", "+3")
        mAdapterItemDateSlot = ItemDateSlotAdapter(this, dayList) {
            addDate = getDate(it.toInt())
            txtDate.text = addDate
            loadDataTimeSlot(GlobalSharePref.stationID, sendDateToAPI(addDate))
        }
        recyclerDateSlot.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerDateSlot.adapter = mAdapterItemDateSlot
        txtDate.text = currentDate
        txtTimeSlot.text = currentTime

        // The station name is blanked when no default slot was found; " (" becomes a line break
        // before the bracket.
        txtStationName.text = if (currentTime.isNullOrEmpty()) "" else GlobalSharePref.stationName.replace(" (", "\n(")

        tvTopic.text = GlobalSharePref.languageConfigFile!!.add_appointment.txt_title
        txtTopicDate.text = GlobalSharePref.languageConfigFile!!.add_appointment.txt_txt_day
        txtTopicTimeSlot.text = GlobalSharePref.languageConfigFile!!.add_appointment.txt_time_slot
        txtConfirm.text = GlobalSharePref.languageConfigFile!!.add_appointment.txt_confirm
        txtTopicStation.text = "เลือกแผนก"
    }

    /**
     * Returns the first selectable slot whose hour is equal to or later than the current hour, and
     * records its id and time as a side effect. Hours are the first two characters compared as
     * strings, which orders correctly for zero-padded values. With timeNow 09:40 and selectable
     * slots 08:00 then 09:30, "09" is neither below nor equal to "08", but it equals "09", so
     * 09:30 is chosen. When nothing matches, it returns an empty string and leaves timeSlotId and
     * txtTime untouched.
     */
    internal fun setDateTimeSlot(timeNow: String, date: String): String {
        for (mTimeSlot in dataTimeSlot) {
            val currentTime = mTimeSlot.time_text.substring(0, 2)
            if (mTimeSlot.can_select) {
                if (timeNow.substring(0, 2) < currentTime) {
                    timeSlotId = mTimeSlot.id
                    txtTime = mTimeSlot.time_text
                    return mTimeSlot.time_text
                }
                if (timeNow.substring(0, 2) == currentTime) {
                    timeSlotId = mTimeSlot.id
                    txtTime = mTimeSlot.time_text
                    return mTimeSlot.time_text
                }
            }
        }
        return ""
    }

    override fun onClick(view: View) {
        when (view) {
            btnBackHome -> finish()
            btnConfirm -> {
                val patientName: String? = dataQSocket.hn_code.splitName()
                val phoneNo: String? = dataQSocket.hn_code.splitPhoneNo()
                val refNo: String? = dataQSocket.hn_code.splitHNCode()
                val vnNumber: String? = dataQSocket.hn_code.splitVNCode()
                // Dates go to the server as yyyy-MM-dd, while dateAppointment keeps the dd/MM/yyyy
                // form for the print dialog.
                val date: String = if (addDate.isNullOrEmpty()) sendDateToAPI(currentDate) else sendDateToAPI(addDate)
                val dateAppointment = if (addDate.isNullOrEmpty()) currentDate else addDate

                // Type 7 edits the existing appointment by its appointmentcounter_uid; any other
                // type creates a new one.
                if (stateButton == 7) {
                    confirmEditQAppointment(dataQSocket.appointmentcounter_uid, date, refNo, vnNumber, dateAppointment)
                } else {
                    confirmAddQAppointment(patientName, phoneNo, refNo, vnNumber, date, dateAppointment)
                }
            }
            btnTimeSlot -> {
                // Uses addDate when one was chosen, otherwise today; both inner branches end up
                // with the date the user is viewing.
                var currentDateToAPI: String = sendDateToAPI(currentDate)
                if (!addDate.isNullOrEmpty()) {
                    if (currentDate == addDate) {
                        currentDateToAPI = sendDateToAPI(currentDate)
                    } else {
                        currentDateToAPI = sendDateToAPI(addDate)
                    }
                }

                // Fetches fresh slots for currentStationID and lists only the selectable ones, so
                // the index from the dialog maps straight into the filtered list.
                dataPresenter.loadDataTimeSlot(currentStationID, currentDateToAPI) { response ->
                    val slots = response.time_list.filter { it.can_select }
                    AlertDialog.Builder(this)
                            .setItems(slots.map { it.time_text }.toTypedArray()) { _, which ->
                                updateTime(slots[which].time_text, currentStation, slots[which].id)
                            }
                            .show()
                }
            }

            // The holiday list is fetched but the callback ignores it; the picker always opens on
            // today, and the chosen date arrives in onDateSet.
            btnCalendarDate -> dataPresenter.loadDataHolidayList(stationId = currentStationID, callback = { _ ->
                val now = Calendar.getInstance()
                DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
                        .show(supportFragmentManager, "DatePickerDialog")
            })

            // The fetched station list is ignored; the label is only redrawn from currentStation.
            btnStation -> dataPresenter.loadDataStationListForAppointment(callback = { _ ->
                txtStationName.text = currentStation.replace(" (", "\n(")
            })

            // The button label names the input mode the next tap switches to. "ABC" or "กขค"
            // switches the field to text (inputType 1, TYPE_CLASS_TEXT), and "123" switches it to
            // numbers (inputType 2, TYPE_CLASS_NUMBER). The choice is saved in
            // SharePrefUtils.typeKeyboard so onStart can restore it. For a keyboard locale other
            // than "th" or "en_US", the label stays "123".
            btnChangeInputType -> {
                if (btnChangeInputType.text == "ABC" || btnChangeInputType.text == "กขค") {
                    SharePrefUtils.typeKeyboard = 1
                    txtInputRefNo.inputType = SharePrefUtils.typeKeyboard
                    btnChangeInputType.text = "123"
                } else if (btnChangeInputType.text == "123") {
                    SharePrefUtils.typeKeyboard = 2
                    txtInputRefNo.inputType = SharePrefUtils.typeKeyboard
                    when (checkLangKeyboard()) {
                        "th" -> btnChangeInputType.text = "กขค"
                        "en_US" -> btnChangeInputType.text = "ABC"
                    }
                }
            }
        }
    }

    /**
     * Returns the locale tag of the active keyboard subtype, or an empty string when there is no
     * subtype.
     */
    private fun checkLangKeyboard(): String {
        val imm: InputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val subtype: InputMethodSubtype? = imm.currentInputMethodSubtype
        return subtype?.locale ?: ""
    }

    /**
     * The guard checks the displayed currentTime, not the new time. While no slot has been set,
     * the pick is refused with a fixed alert and the station label is cleared. Otherwise the time,
     * id and station all change together, and a null station name falls back to the login station.
     */
    internal fun updateTime(time: String, currentStationName: String?, timeSlot: Int) {
        if (currentTime.isNullOrEmpty()) {
            txtTimeSlot.text = currentTime
            txtStationName.text = ""
            this.alertDialogPositive("ไม่เปิดให้บริการจองคิว")
        } else {
            currentTime = time
            txtTime = time
            timeSlotId = timeSlot
            txtTimeSlot.text = currentTime
            currentStation = currentStationName ?: GlobalSharePref.stationName
            txtStationName.text = currentStation.replace(" (", "\n(")
        }
    }

    /**
     * All three branches require a non-zero timeSlotId. An HN or VN from the record is sent as it
     * is; when both are missing, the text typed into txtInputRefNo is sent as the HN, even if it
     * is empty.
     */
    private fun confirmAddQAppointment(patientName: String?, phoneNo: String?, hnCode: String?, vnCode: String?, date: String?, dateAppointment: String) {
        when {
            !hnCode.isNullOrEmpty() -> {
                if (timeSlotId != 0) {
                    createAppointment(hnCode, vnCode, patientName, phoneNo, date, dateAppointment)
                } else {
                    this.alertDialogPositive("คุณยังไม่ได้เลือกเวลาจองคิว")
                }
            }
            !vnCode.isNullOrEmpty() -> {
                if (timeSlotId != 0) {
                    createAppointment(hnCode, vnCode, patientName, phoneNo, date, dateAppointment)
                } else {
                    this.alertDialogPositive("คุณยังไม่ได้เลือกเวลาจองคิว")
                }
            }
            else -> {
                if (timeSlotId != 0) {
                    val addRefNo = txtInputRefNo.text.toString()
                    createAppointment(addRefNo, vnCode, patientName, phoneNo, date, dateAppointment)
                } else {
                    this.alertDialogPositive("คุณยังไม่ได้เลือกเวลาจองคิว")
                }
            }
        }
    }

    /**
     * Every branch handles the response, printing on "0000" or reporting the error.
     */
    private fun confirmEditQAppointment(appointmentId: String?, date: String, hnCode: String?, vnCode: String?, dateAppointment: String) {
        // All three branches send the same edit request for the chosen date and slot. They differ
        // only in the HN passed to printing, where a missing one becomes an empty string. Unlike
        // the create path, this path never reads typed input from txtInputRefNo.
        when {
            !hnCode.isNullOrEmpty() -> {
                if (timeSlotId != 0) {
                    dataPresenter.sendDataEditQAppointment(appointmentId = appointmentId, appointmentDate = date, timeSlotId = timeSlotId, callback = { response ->
                        if (response.return_code == "0000") {
                            printQAppointment(hnCode, dateAppointment, response.qrcode ?: "", "editAppointment")
                        } else {
                            handlerError(response.return_code, response.return_message, hnCode)
                        }
                    })
                } else {
                    this.alertDialogPositive("คุณยังไม่ได้เลือกเวลาจองคิว")
                }
            }
            !vnCode.isNullOrEmpty() -> {
                if (timeSlotId != 0) {
                    dataPresenter.sendDataEditQAppointment(appointmentId = appointmentId, appointmentDate = date, timeSlotId = timeSlotId, callback = { response ->
                        if (response.return_code == "0000") {
                            printQAppointment(hnCode ?: "", dateAppointment, response.qrcode ?: "", "editAppointment")
                        } else {
                            handlerError(response.return_code, response.return_message, hnCode)
                        }
                    })
                } else {
                    this.alertDialogPositive("คุณยังไม่ได้เลือกเวลาจองคิว")
                }
            }
            else -> {
                if (timeSlotId != 0) {
                    dataPresenter.sendDataEditQAppointment(appointmentId = appointmentId, appointmentDate = date, timeSlotId = timeSlotId, callback = { response ->
                        if (response.return_code == "0000") {
                            printQAppointment(hnCode ?: "", dateAppointment, response.qrcode ?: "", "editAppointment")
                        } else {
                            handlerError(response.return_code, response.return_message, hnCode)
                        }
                    })
                } else {
                    this.alertDialogPositive("คุณยังไม่ได้เลือกเวลาจองคิว")
                }
            }
        }
    }

    // ************************************ Service ************************************//
    internal fun printQAppointment(refNo: String, date: String, qrCode: String, clickConfirm: String) {
        this.alertDialogStatePrint(date, txtTime, refNo, currentStation, qrCode, clickConfirm)
    }

    private fun createAppointment(hnCode: String?, vnCode: String?, patientName: String?, phoneNo: String?, date: String?, dateAppointment: String) {
        // Turns a null citizen_id into an empty string before the record is sent; a non-empty
        // value is left as it is.
        if (dataQSocket.citizen_id.isNullOrEmpty()) dataQSocket.citizen_id = "" else dataQSocket.citizen_id

        // The date sent is converted again from dateAppointment, which is in dd/MM/yyyy form.
        dataPresenter.sendDataToCreateAppointment(hnCode = hnCode, vnCode = vnCode, patientName = patientName, phoneNo = phoneNo, dataQSocket = dataQSocket, stationDate = sendDateToAPI(dateAppointment),
                timeSlotId = timeSlotId, callback = { response ->
            if (response.return_code == "0000") {
                printQAppointment(hnCode ?: "", dateAppointment, response.qrcode ?: "", "addAppointment")
            } else {
                handlerError(response.return_code, response.return_message, hnCode)
            }
        })
    }

    //************************** Dialog Calendar ************************************//
    override fun onDateSet(dialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // A fresh GregorianCalendar keeps the current time of day, and only year, month and day
        // are replaced. monthOfYear is zero-based, matching Calendar.MONTH, so no adjustment is
        // needed.
        val calendar: Calendar = GregorianCalendar()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, monthOfYear)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        val format = SimpleDateFormat("dd/MM/yyyy").format(calendar.time)
        addDate = format
        txtDate.text = format
        // Reloads slots for the newly chosen day; if that day is today, the intent list is used
        // again instead of the response.
        loadDataTimeSlot(currentStationID, sendDateToAPI(addDate))
    }

    override fun onTimeSet(viewGroup: ViewGroup?, hourOfDay: Int, minute: Int) { }

    /**
     * When the chosen date is today, the slot is re-picked from the list passed in with the
     * intent, using the current hour. For any other date, the first entry returned by the server
     * is taken as the default. An empty returned list clears the slot instead.
     */
    internal fun loadDataTimeSlot(stationId: Int, date: String) {
        dataPresenter.loadDataTimeSlot(stationId, date) { t ->
            if (currentDate == addDate) {
                txtTimeSlot.text = setDateTimeSlot(timeNow, currentDate)
            } else {
                val first = t.time_list.firstOrNull()
                currentTime = first?.time_text ?: ""
                timeSlotId = first?.id ?: 0
                txtTime = currentTime
                txtTimeSlot.text = currentTime
            }
        }
    }

    /**
     * Converts dd/MM/yyyy into yyyy-MM-dd. parse throws ParseException on any other form and
     * nothing here catches it, so callers pass only strings produced with the dd/MM/yyyy pattern.
     */
    internal fun sendDateToAPI(data: String): String {
        val formatAPI: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        val dateDisplay: DateFormat = SimpleDateFormat("dd/MM/yyyy")
        val date: Date = dateDisplay.parse(data)
        return formatAPI.format(date)
    }

    //Calendar
    private fun getDate(amountDays: Int): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        // Parsing an empty string always fails, so the calendar is reset to now below
        try {
            currentCalendar.time = dateFormat.parse("")
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // A new instance on each call makes offsets independent rather than cumulative, so both
        // "+1" chips give tomorrow.
        currentCalendar = Calendar.getInstance()
        currentCalendar.add(Calendar.DATE, amountDays)
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        return sdf.format(Date(currentCalendar.timeInMillis))
    }

    /**
     * Shows a print-complete or printer-not-connected state dialog, depending on
     * GlobalSharePref.connectPrinter, and after 2000 ms dismisses it and moves on to the success
     * dialog. The dismiss listener removes the pending runnable. Dismissing the dialog by hand
     * before the delay therefore skips the success dialog, and the activity stays open.
     */
    private fun alertDialogStatePrint(date: String, timeAppointment: String, refNo: String, stationName: String, qrCode: String, clickConfirm: String) {
        if (GlobalSharePref.connectPrinter) {
            val alert = StateDialog(this, "PRINT_COMPLETE")
            alert.setOnShowListener(DialogInterface.OnShowListener { })
            alert.show()

            val runnable = Runnable {
                alert.dismiss()
                alertAddQSuccess(clickConfirm)
            }
            // Handler() binds to the calling thread's looper, so the delayed runnable runs on the
            // UI thread that showed the dialog.
            val handler = Handler()
            alert.setOnDismissListener(DialogInterface.OnDismissListener { handler.removeCallbacks(runnable) })
            handler.postDelayed(runnable, 2 * 1000.toLong())
        } else {
            val alert = StateDialog(this, "PRINTER_NOT_CONNECT")
            alert.show()
            val runnable = Runnable {
                alert.dismiss()
                alertAddQSuccess(clickConfirm)
            }

            val handler = Handler()
            alert.setOnDismissListener(DialogInterface.OnDismissListener { handler.removeCallbacks(runnable) })
            handler.postDelayed(runnable, 2 * 1000.toLong())
        }
    }

    /**
     * Codes 1007, 1009, 1011 and 9003 map to fixed local messages. The 1007 message quotes hnCode
     * and currentTime, and the 9003 message uses the HN title with colons stripped. Any other code
     * shows the server's message.
     */
    internal fun handlerError(errorCode: String, errorMessage: String?, hnCode: String?) {
        if (errorCode == "1007") {
            this.alertDialogPositive(GlobalSharePref.languageConfigFile!!.print_q_page.txt_title_hn + " $hnCode นี้มีการนัดหมายในช่วงเวลา $currentTime แล้ว")
        } else if (errorCode == "1009") {
            this.alertDialogPositive("ไม่สามารถจองในวันที่นี้ได้")
        } else if (errorCode == "1011") {
            this.alertDialogPositive("ไม่สามารถจองคิวได้ เนื่องจากเลยช่วงเวลาดังกล่าว")
        } else if (errorCode == "9003") {
            this.alertDialogPositive("กรุณาระบุ${GlobalSharePref.languageConfigFile!!.print_q_page.txt_title_hn.replace(":", "")}")
        } else {
            this.alertDialogPositive(errorMessage)
        }
    }

    /**
     * Does nothing when Service.context is null, and the activity then stays open.
     */
    private fun alertAddQSuccess(clickConfirm: String) {
        if (Service.context != null) {
            val alert = StateDialog(this, "ADD_SUCCESS")
            alert.show()

            val runnable = Runnable { alert.dismiss() }

            val handler = Handler()
            alert.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(di: DialogInterface) {
                    handler.removeCallbacks(runnable)
                    // Only an edit returns RESULT_OK with CLICK_CONFIRM set to the passed action.
                    // After a create, the activity closes without setting a result, which Android
                    // delivers as RESULT_CANCELED.
                    if (clickConfirm != "addAppointment") {
                        val returnIntent = Intent()
                        returnIntent.putExtra(CLICK_CONFIRM, clickConfirm)
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    } else {
                        finish()
                    }
                }
            })
            // The success dialog closes itself after 2000 ms; timed and manual dismissal both end
            // in finish.
            handler.postDelayed(runnable, 2 * 1000.toLong())
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so the header receives broadcasts only
        // between the two.
        this.headerAppointment.registerBroadcastReceiver(this)
        // On every keyboard open or close, the switch button is hidden first and shown again only
        // when the keyboard is open and SetParameter.switchKey is set. Its label and the field's
        // inputType are then restored from the saved SharePrefUtils.typeKeyboard. Any other saved
        // value leaves the button visible with its previous label.
        KeyboardObserve(this).listen().subscribe ({ open ->
            btnChangeInputType.visibility = View.GONE
            if (open) {
                if (SetParameter.switchKey) {
                    btnChangeInputType.visibility = View.VISIBLE
                    when (SharePrefUtils.typeKeyboard) {
                        1 -> {
                            SharePrefUtils.typeKeyboard = 1
                            txtInputRefNo.inputType = SharePrefUtils.typeKeyboard
                            btnChangeInputType.text = "123"
                        }
                        2 -> {
                            SharePrefUtils.typeKeyboard = 2
                            txtInputRefNo.inputType = SharePrefUtils.typeKeyboard
                            when (checkLangKeyboard()) {
                                "th" -> btnChangeInputType.text = "กขค"
                                "en_US" -> btnChangeInputType.text = "ABC"
                            }
                        }
                    }
                } else {
                    btnChangeInputType.visibility = View.GONE
                }
            } else {
                btnChangeInputType.visibility = View.GONE
            }
        }, { it.printStackTrace() }, { })
    }

    override fun onStop() {
        super.onStop()
        this.headerAppointment.unRegisterBroadcastReceiver(this)
    }

}
