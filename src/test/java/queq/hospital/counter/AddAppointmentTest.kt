package queq.hospital.counter

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import queq.hospital.counter.activity.ui.appointment.AddAppointmentActivity
import queq.hospital.counter.activity.ui.checkqueue.examination.QueService
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.packagemodel.TimeSlot
import queq.hospital.counter.requestmodel.TimeSlotRequest
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.service.CallService
import queq.hospital.counter.service.printer.PrintModel
import queq.hospital.counter.service.printer.PrinterWrapper
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils
import service.library.connection.NetworkConnect
import stubs.server.Store
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.time.Duration
import java.util.SimpleTimeZone
import java.util.TimeZone

/**
 * Jobs 19 and 20: the appointment screen books an appointment for a queue of the print screen (type 6)
 * and moves one from the appointment list (type 7), against the replacement server. The device's
 * clock is set through its time zone, so that the station's time slots are past or to come.
 */
@RunWith(RobolectricTestRunner::class)
class AddAppointmentTest {

    private val zone = TimeZone.getDefault()
    private val printed = mutableListOf<PrinterWrapper>()

    @Subscribe
    fun onPrint(job: PrinterWrapper) {
        printed += job
    }

    @Before
    fun setUp() {
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        TimeZone.setDefault(zone)
    }

    /** Sets the device's zone so that its clock reads [hour]:[minute] now, on the same day. */
    private fun clockAt(hour: Int, minute: Int) {
        val now = System.currentTimeMillis()
        val c = Calendar.getInstance(zone).apply { timeInMillis = now }
        val sinceMidnight = ((c[Calendar.HOUR_OF_DAY] * 60 + c[Calendar.MINUTE]) * 60 + c[Calendar.SECOND]) * 1000L
        val offset = zone.getOffset(now) + (hour * 60 + minute) * 60_000L - sinceMidnight
        TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "Clinic"))
    }

    private fun book(slot: Int, date: String, hn: String): Store.Appointment =
            TestEnv.server.store().createAppointment(Store.Appointment().apply {
                timeslot_id = slot; appointment_date = date; ref_number_hn = hn
            })

    private fun day(offset: Int): String {
        val c = Calendar.getInstance()
        c.add(Calendar.DAY_OF_MONTH, offset)
        return SimpleDateFormat("yyyy-MM-dd").format(c.time)
    }

    /** Opens the screen as its openers do: today's time slots of the station, then the Intent of open(..). */
    private fun open(queue: MQueueSocket, buttonType: Int): AddAppointmentActivity {
        val app = RuntimeEnvironment.getApplication()
        var slots: ArrayList<TimeSlot>? = null
        QueService(GlobalSharePref.userToken, NetworkConnect(app, URLRequest.getEndPointThonburi(app), CallService::class.java).service())
                .getTimeSlotList(TimeSlotRequest(GlobalSharePref.stationID, day(0)))
                .subscribe({ slots = it.time_list }, { throw it })
        TestEnv.waitFor { slots != null }
        val intent = Intent(app, AddAppointmentActivity::class.java)
                .putExtra(AddAppointmentActivity.DATA_Q, queue)
                .putExtra(AddAppointmentActivity.ARGS_TIME_SLOT, slots!!)
                .putExtra(AddAppointmentActivity.ARGS_BUTTON_TYPE, buttonType)
        return Robolectric.buildActivity(AddAppointmentActivity::class.java, intent).setup().get()
    }

    private fun AddAppointmentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun AddAppointmentActivity.sheet(tag: String): Dialog {
        TestEnv.waitFor { supportFragmentManager.findFragmentByTag(tag) != null }
        return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!
    }

    /** Taps the row of the time-slot sheet that shows [time]. */
    private fun AddAppointmentActivity.pickSlot(time: String) {
        findViewById<View>(R.id.btnTimeSlot).performClick()
        val list = sheet("TimeSlotBottomSheetFragment").findViewById<RecyclerView>(R.id.recyclerTimeSlot)
        TestEnv.waitFor(500)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.dataTimeSlot).text == time }
        row.findViewById<View>(R.id.layoutItemTime).performClick()
        TestEnv.waitFor(300)
    }

    /** Turns the station wheel one row on by a drag upwards and confirms. */
    private fun AddAppointmentActivity.pickNextStation() {
        findViewById<View>(R.id.btnStation).performClick()
        val dialog = sheet("StationAppointmentBottomSheetFragment")
        TestEnv.waitFor(500)
        val wheel = dialog.findViewById<View>(R.id.wheelPicker)
        val x = wheel.width / 2f
        val y = wheel.height / 2f
        for ((action, dy) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to -0.375f * wheel.height, MotionEvent.ACTION_UP to -0.375f * wheel.height))
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y + dy, 0))
        dialog.findViewById<View>(R.id.txtConfirm).performClick()
        TestEnv.waitFor(1000)
    }

    /** Taps the calendar cell of [date] (yyyy-MM-dd); true when the sheet took it and closed. */
    private fun AddAppointmentActivity.pickDay(date: String): Boolean {
        findViewById<View>(R.id.btnCalendarDate).performClick()
        val dialog = sheet("CalendarBottomSheetFragment")
        TestEnv.waitFor(500)
        val grid = dialog.findViewById<GridView>(R.id.gridDateCalendar)
        val position = (0 until grid.adapter.count)
                .first { SimpleDateFormat("yyyy-MM-dd").format(grid.adapter.getItem(it) as Date) == date }
        grid.performItemClick(null, position, position.toLong())
        TestEnv.waitFor(300)
        return supportFragmentManager.findFragmentByTag("CalendarBottomSheetFragment") == null
    }

    /** The message of the alert on screen, if one shows. */
    private fun alert(): AlertDialog? =
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it is AlertDialog && it !is ProgressDialog } as AlertDialog?

    private fun alertMessage(): String? = alert()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Lets [ms] of the device's time pass (the screen's delayed steps run). */
    private fun later(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        TestEnv.waitFor(300)
    }

    private fun confirmAndWaitForAlert(screen: AddAppointmentActivity): String? {
        screen.findViewById<View>(R.id.btnConfirm).performClick()
        TestEnv.waitFor { alertMessage() != null }
        return alertMessage()
    }

    @Test
    fun job20_bookForAQueuePrintsTheAppointmentTicketAndClosesTheQueue() {
        clockAt(11, 30)
        TestEnv.login()
        val store = TestEnv.server.store()
        val leg = store.kioskSubmit(1, 101, "HN777")
        GlobalSharePref.connectPrinter = true
        val screen = open(MQueueSocket().apply {
            q_id = leg.queue_id
            hn_code = "HN777;comma;Anan Dee;comma;0811111111;comma;VN55"
            citizen_id = "1100700000099"
        }, 6)
        // The first slot to come today is offered: 13:00 at 11:30.
        assertEquals("13:00 - 14:00", screen.text(R.id.txtTimeSlot))
        // The patient is booked at Radiology, the next station on the wheel: its first slot to come is offered.
        screen.pickNextStation()
        assertEquals("Radiology", screen.text(R.id.txtStationName))
        assertEquals("13:00 - 23:59", screen.text(R.id.txtTimeSlot))

        screen.findViewById<View>(R.id.btnConfirm).performClick()
        TestEnv.waitFor { store.appointments().any { it.ref_number_hn == "HN777" } }
        val booked = store.appointments().first { it.ref_number_hn == "HN777" }
        assertEquals(day(0), booked.appointment_date)
        assertEquals(103, booked.station_id)
        assertEquals(6, booked.timeslot_id)
        assertEquals("Anan Dee", booked.patient_name)
        assertEquals("VN55", booked.ref_number_vn)
        assertEquals(booked.appointmentcounter_uid, SharePrefUtils.prefQrCode)

        // The appointment ticket goes to the printer.
        TestEnv.waitFor { printed.isNotEmpty() }
        val ticket = printed.single().prints.single() as PrintModel.PrintAppointment
        assertEquals("HN777", ticket.refNo)
        assertEquals("13:00 - 23:59", ticket.timeAppointment)
        assertEquals("Radiology", ticket.station)

        // Two seconds on, the screen asks whether to close the queue; closing it returns to the print screen.
        later(2000)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnBack).performClick()
        TestEnv.waitFor { screen.isFinishing }
        assertEquals(90, store.leg(leg.queue_id).status)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("addAppointment", shadowOf(screen).resultIntent.getStringExtra(AddAppointmentActivity.CLICK_CONFIRM))
    }

    @Test
    fun theStationWheelConfirmedUnturnedGivesTheStationItShows() {
        clockAt(11, 30)
        TestEnv.login(station = "XRAY")
        val screen = open(MQueueSocket().apply { hn_code = "HN778;comma;Anan Dee;comma;0811111111;comma;VN56" }, 6)
        assertEquals("Radiology", screen.text(R.id.txtStationName))
        // The wheel opens on Outpatient, the first station that takes appointments.
        screen.findViewById<View>(R.id.btnStation).performClick()
        screen.sheet("StationAppointmentBottomSheetFragment").findViewById<View>(R.id.txtConfirm).performClick()
        TestEnv.waitFor(1000)
        assertEquals("Outpatient", screen.text(R.id.txtStationName))
        assertEquals("13:00 - 14:00", screen.text(R.id.txtTimeSlot))
    }

    @Test
    fun job19_editMovesTheAppointmentToAnotherDayAndSlot() {
        clockAt(11, 30)
        TestEnv.login()
        val appointment = book(2, day(1), "HN0000321")
        GlobalSharePref.connectPrinter = true
        // As the appointment list hands it over.
        val screen = open(MQueueSocket().apply {
            hn_code = GlobalSharePref.languageConfigFile.add_appointment.txt_ref_no + " HN0000321"
            appointmentcounter_uid = appointment.appointmentcounter_uid
        }, 7)

        assertTrue(screen.pickDay(day(2)))
        assertEquals(SimpleDateFormat("dd/MM/yyyy").format(SimpleDateFormat("yyyy-MM-dd").parse(day(2))!!), screen.text(R.id.txtDate))
        screen.pickSlot("13:00 - 14:00")
        assertEquals("13:00 - 14:00", screen.text(R.id.txtTimeSlot))

        screen.findViewById<View>(R.id.btnConfirm).performClick()
        TestEnv.waitFor { printed.isNotEmpty() }
        later(2000)
        assertTrue(screen.isFinishing)
        assertEquals(day(2), appointment.appointment_date)
        assertEquals(3, appointment.timeslot_id)
        assertEquals(1, printed.size)
        assertEquals("13:00 - 14:00", (printed.single().prints.single() as PrintModel.PrintAppointment).timeAppointment)
        assertEquals("editAppointment", shadowOf(screen).resultIntent.getStringExtra(AddAppointmentActivity.CLICK_CONFIRM))
    }

    @Test
    fun job19_editOfAnAppointmentWithoutHnShowsTheServerReply() {
        clockAt(11, 30)
        TestEnv.login()
        val appointment = book(2, day(1), "")
        // The appointment list hands over an empty hn_code when the appointment has no HN.
        val screen = open(MQueueSocket().apply { appointmentcounter_uid = appointment.appointmentcounter_uid }, 7)
        assertEquals("HN is required", confirmAndWaitForAlert(screen))
    }

    @Test
    fun aDateChipCountsFromToday() {
        clockAt(11, 30)
        TestEnv.login()
        val screen = open(MQueueSocket().apply { hn_code = "HN888" }, 6)
        val chips = screen.findViewById<RecyclerView>(R.id.recyclerDateSlot)
        // "+3 days", tapped twice
        repeat(2) { chips.getChildAt(0).findViewById<View>(R.id.txtDateSlot).performClick() }
        TestEnv.waitFor(500)
        assertEquals(SimpleDateFormat("dd/MM/yyyy").format(SimpleDateFormat("yyyy-MM-dd").parse(day(3))!!), screen.text(R.id.txtDate))
    }

    @Test
    fun holidaysAndPastSlotsCannotBePicked() {
        clockAt(11, 30)
        TestEnv.login()
        val screen = open(MQueueSocket().apply { hn_code = "HN888" }, 6)

        // The station is closed five days from now (seed): the calendar keeps that day out.
        assertFalse(screen.pickDay(day(5)))
        assertEquals(SimpleDateFormat("dd/MM/yyyy").format(Date()), screen.text(R.id.txtDate))

        // At 11:30 the 08:00 slot is over: tapping it changes nothing.
        screen.supportFragmentManager.findFragmentByTag("CalendarBottomSheetFragment")?.let { (it as DialogFragment).dismiss() }
        screen.pickSlot("08:00 - 09:00")
        assertEquals("13:00 - 14:00", screen.text(R.id.txtTimeSlot))
    }

    @Test
    fun serverRefusalsAreShown() {
        clockAt(9, 30)
        TestEnv.login()
        val store = TestEnv.server.store()
        val hnTitle = GlobalSharePref.languageConfigFile.print_q_page.txt_title_hn

        // 9003: a queue without HN and nothing typed.
        var screen = open(MQueueSocket(), 6)
        assertEquals("กรุณาระบุ${hnTitle.replace(":", "")}", confirmAndWaitForAlert(screen))
        alert()!!.dismiss()

        // 1007: the 20:00 slot is picked, then another counter books it for this HN and fills it.
        screen.pickSlot("20:00 - 23:59")
        assertEquals("20:00 - 23:59", screen.text(R.id.txtTimeSlot))
        book(4, day(0), "HN0000789")
        while (store.appointments().count { it.timeslot_id == 4 && it.appointment_date == day(0) && it.status != 13 } < 2)
            book(4, day(0), "HN0000790")
        screen.findViewById<EditText>(R.id.txtInputRefNo).setText("HN0000789")
        assertEquals("$hnTitle HN0000789 นี้มีการนัดหมายในช่วงเวลา 20:00 - 23:59 แล้ว", confirmAndWaitForAlert(screen))
        alert()!!.dismiss()

        // 1009: another HN, but the slot is full.
        screen.findViewById<EditText>(R.id.txtInputRefNo).setText("HN0000791")
        assertEquals("ไม่สามารถจองในวันที่นี้ได้", confirmAndWaitForAlert(screen))
        alert()!!.dismiss()

        // 1011: at 09:30 the 09:00 slot is offered; the clock passes 10:00 before the confirm.
        screen = open(MQueueSocket().apply { hn_code = "HN999" }, 6)
        assertEquals("09:00 - 10:00", screen.text(R.id.txtTimeSlot))
        clockAt(10, 5)
        assertEquals("ไม่สามารถจองคิวได้ เนื่องจากเลยช่วงเวลาดังกล่าว", confirmAndWaitForAlert(screen))
        assertFalse(screen.isFinishing)
    }
}
