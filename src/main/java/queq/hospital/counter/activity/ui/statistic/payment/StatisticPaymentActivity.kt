/*
 * Shows payment totals for one selected day and lets the user print a payment report or reprint a
 * single payment card. On creation, and again after each date is picked in the dialog, startDate
 * and endDate are rebuilt for that day. connectAPIPayment then asks ConnectAPIPayment for data,
 * and its callback fills the total text views and puts a new StatisticPaymentFragment, built from
 * the payment list and the same range, into containerDataPayment. The report button requests a
 * print report for that range and queues a PrinterWrapper when details come back. clickReprint
 * prints one MQueueSocket card, and alertDialog reports each outcome in a state dialog that closes
 * itself after two seconds.
 */
package queq.hospital.counter.activity.ui.statistic.payment

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.Toast

import com.balysv.materialripple.MaterialRippleLayout
import com.orhanobut.hawk.Hawk
import com.thekhaeng.pushdownanim.PushDownAnim

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_payment.*
import kotlinx.android.synthetic.main.items_receipt_comment2.view.*

import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime

import queq.hospital.counter.R
import queq.hospital.counter.activity.BaseQueQActivity
import queq.hospital.counter.activity.LoginActivity
import queq.hospital.counter.activity.ui.checkqueue.examination.ConnectAPIPayment
import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.helper.CuteR
import queq.hospital.counter.helper.Service
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.helper.printDate
import queq.hospital.counter.helper.setTwoDecimalFormat
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.PrintReportPaymentResponse
import queq.hospital.counter.service.CallService
import queq.hospital.counter.service.printer.PrintModel
import queq.hospital.counter.service.printer.PrinterWrapper
import queq.hospital.counter.utils.GlobalSharePref.connectPrinter
import queq.hospital.counter.utils.GlobalSharePref.languageConfigFile as LANGUAGE_CONFIG_FILE
import queq.hospital.counter.utils.GlobalSharePref.languageConfigFilePrint as LANGUAGE_CONFIG_FILE_PRINT
import queq.hospital.counter.utils.GlobalSharePref.masterConfigFile as MASTER_CONFIG_FILE
import queq.hospital.counter.utils.GlobalSharePref.printLangCode
import queq.hospital.counter.utils.alertDialogLogin
import queq.hospital.counter.utils.printerQueue
import queq.hospital.counter.utils.setRenderXML
import queq.hospital.counter.utils.splitHNCode

import service.library.connection.NetworkConnect

import timber.log.Timber

class StatisticPaymentActivity : BaseQueQActivity(), View.OnClickListener, CallBackDataPaymentListener,
    DatePickerDialog.OnDateSetListener {

    private var counterService: NetworkConnect<CallService>? = null
    /**
     * Holds the day chosen in the picker; it starts at the moment the activity is created, and
     * both the API range after a pick and every dd/MM/yyyy label read it.
     */
    private var calendar: Calendar = Calendar.getInstance()
    /**
     * startDate and endDate are always set together as a yyyy-MM-dd day plus 00:01:00 and
     * 23:59:59; the payment request, the fragment argument and the report request all reuse them.
     */
    private var startDate = ""
    private var endDate = ""
    /**
     * Delegates.notNull makes any read before onCreate assigns it throw IllegalStateException.
     */
    private var mConnectAPIPayment: ConnectAPIPayment by Delegates.notNull()

    /**
     * Built on first access, which is in onCreate; Service.context!! throws NullPointerException
     * if no context is set by then.
     */
    private val connectAPI: NetworkConnect<CallService> by lazy {
        NetworkConnect(Service.context!!, URLRequest.getEndPointThonburi(Service.context!!), CallService::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        // Must be assigned before setView, because setView already calls connectAPIPayment, which
        // uses it.
        mConnectAPIPayment = ConnectAPIPayment(Service.context, connectAPI)
        setView()
    }


    override fun setStatusPrinter(printerConnected: Boolean) {
        headerPayment.setStatusPrinter(printerConnected)
    }

    fun setView() {
        headerPayment.hidePrinter(false)

        txtTitle.text = LANGUAGE_CONFIG_FILE.statistic_page.txt_title_statistic
        btnCalendar.text = LANGUAGE_CONFIG_FILE.statistic_page.txt_payment_date_current

        tvSummaryQueue.text = LANGUAGE_CONFIG_FILE.statistic_page.txt_statistic_online
        tvSummaryDate.text = LANGUAGE_CONFIG_FILE.statistic_page.txt_payment_total
        btnReportPayment.text = LANGUAGE_CONFIG_FILE.statistic_page.txt_payment_report
        tvSumPaymentOnline.text = LANGUAGE_CONFIG_FILE.statistic_page.txt_payment_online_total
        tvMDRPayment.text = "Payment Fee"
        tvQQService.text = "App-Service Fee"

        // Passing true makes setDate format Date() rather than calendar, so the first load covers
        // the current day.
        val dateNow = setDate("sendToAPI", true)
        startDate = "$dateNow 00:01:00"
        endDate = "$dateNow 23:59:59"
        connectAPIPayment()

        MaterialRippleLayout.on(btnBackHome)
            .rippleOverlay(true)
            .rippleColor(Color.BLACK)
            .rippleAlpha(0.2f)
            .rippleRoundedCorners(10)
            .create()

        PushDownAnim.setPushDownAnimTo(btnCalendar, btnReportPayment)
            .setScale(PushDownAnim.MODE_SCALE, 0.87f)

        btnBackHome.setOnClickListener(this)
        btnCalendar.setOnClickListener(this)
        btnReportPayment.setOnClickListener(this)
    }

    /**
     * month arrives zero-based, as Calendar.set expects, so it is passed on unchanged.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        calendar.set(year, month, dayOfMonth)
        val dateNow = setDate("sendToAPI", false)
        startDate = "$dateNow 00:01:00"
        endDate = "$dateNow 23:59:59"

        connectAPIPayment()

        // Today and the picked day are both rendered as dd/MM/yyyy strings; when they are equal
        // the button shows the current-date label instead of the digits.
        val dateDB = DateTime.now().toLocalDate().toDate()

        val formatDate = SimpleDateFormat("dd/MM/yyyy")
        val dateToday = formatDate.format(dateDB)
        if (setDate("setTextDate", false) == dateToday) {
            btnCalendar.text = LANGUAGE_CONFIG_FILE.statistic_page.txt_payment_date_current

        } else {
            btnCalendar.text = setDate("setTextDate", false)
        }
        // The payment callback also writes tvDatePayment, so this text holds only until that
        // response arrives.
        tvDatePayment.text =
            "${LANGUAGE_CONFIG_FILE.statistic_page.txt_payment_date} ${setDate("setTextDate", false)}"
    }

    /**
     * "sendToAPI" yields yyyy-MM-dd, from Date() when firstCallService is true and from calendar
     * otherwise; any other value yields dd/MM/yyyy from calendar and ignores firstCallService.
     */
    private fun setDate(setFormatDate: String, firstCallService: Boolean): String {
        return if (setFormatDate == "sendToAPI") {
            val date = SimpleDateFormat("yyyy-MM-dd")
            if (firstCallService) {
                date.format(Date())
            } else {
                date.format(calendar.time)
            }
        } else {
            val date = SimpleDateFormat("dd/MM/yyyy")
            date.format(calendar.time)
        }
    }

    private fun connectAPIPayment() {
        mConnectAPIPayment.loadDataPayment(true, 1, startDate, endDate) { dataPaymentList ->
            if (dataPaymentList.return_code == "0000") {
                tvAmountTotalQ.text =
                    "${dataPaymentList.total_queue} ${LANGUAGE_CONFIG_FILE.statistic_page.txt_queue}"

                if (!dataPaymentList.summary_date.isNullOrEmpty()) {
                    // summary_date is split at its first space into an ISO date and a time; for
                    // example a time part of 14:05:30 is shown as 14:05.
                    val date = LocalDate.parse(dataPaymentList.summary_date.substringBefore(" "))
                    val dateDB = date.toDate()

                    val formatDate = SimpleDateFormat("dd/MM/yyyy")
                    val dateNow = formatDate.format(dateDB)

                    val time = LocalTime.parse(dataPaymentList.summary_date.substringAfter(" "))
                    val timeNow = time.toString("HH:mm")

                    tvDatePayment.text =
                        "${LANGUAGE_CONFIG_FILE.statistic_page.txt_payment_date} $dateNow $timeNow ${LANGUAGE_CONFIG_FILE.statistic_page.txt_payment_time}"

                } else {
                    // With no summary_date the label shows the current day, not the picked one.
                    tvDatePayment.text =
                        "${LANGUAGE_CONFIG_FILE.statistic_page.txt_payment_date} ${SimpleDateFormat(
                            "dd/MM/yyyy"
                        ).format(Date())}"

                }

                tvAmountSumOnline.text =
                    "${setTwoDecimalFormat(dataPaymentList.invoice_summary)} ${LANGUAGE_CONFIG_FILE.statistic_page.txt_bath}"

                tvAmountMDRPayment.text =
                    "${setTwoDecimalFormat(dataPaymentList.mdr_summary)} ${LANGUAGE_CONFIG_FILE.statistic_page.txt_bath}"

                tvAmountQQService.text =
                    "${setTwoDecimalFormat(dataPaymentList.service_fee_summary)} ${LANGUAGE_CONFIG_FILE.statistic_page.txt_bath}"


            } else {
                tvAmountTotalQ.text =
                    "0 ${LANGUAGE_CONFIG_FILE.statistic_page.txt_queue}"

                tvDatePayment.text =
                    "${LANGUAGE_CONFIG_FILE.statistic_page.txt_payment_date} ${SimpleDateFormat("dd/MM/yyyy").format(
                        calendar.time
                    )}"

                tvAmountSumOnline.text =
                    "0.00 ${LANGUAGE_CONFIG_FILE.statistic_page.txt_bath}"
                tvAmountMDRPayment.text =
                    "0.00 ${LANGUAGE_CONFIG_FILE.statistic_page.txt_bath}"
                tvAmountQQService.text =
                    "0.00 ${LANGUAGE_CONFIG_FILE.statistic_page.txt_bath}"

                Toast.makeText(
                    this,
                    dataPaymentList.return_message,
                    Toast.LENGTH_LONG
                ).show()
            }
            // The fragment is replaced in both branches, so the list area always mirrors the
            // latest response, including its payment_list on failure.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.containerDataPayment, StatisticPaymentFragment.open(
                        PaymentArgument(
                            dataPaymentList.payment_list, startDate, endDate
                        )
                    )
                ).commit()
        }
    }

    override fun onClick(view: View) {
        when (view) {
            btnBackHome -> {
                finish()
            }
            btnCalendar -> {
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                val datePickerDialog = DatePickerDialog(
                    this, android.R.style.Theme_Holo_Dialog, this, year, month, day
                )

                val dp = datePickerDialog.datePicker
                // Capping maxDate one second before now keeps future days out of the picker.
                dp.maxDate = System.currentTimeMillis() - 1000
                datePickerDialog.show()
            }

            btnReportPayment -> {
                // The request is sent first and the callback registered after; whatever report
                // comes back is handled by that lambda.
                mConnectAPIPayment.sendDataPrintReportInvoice(startDate, endDate)
                mConnectAPIPayment.callBackDataPrintReport { dataReportPayment ->
                    if (!dataReportPayment.details_list.isNullOrEmpty()) {
                        alertDialog("0000")
                        printerQueue(createQCardReportPayment(dataReportPayment), connectPrinter)

                    } else {
                        alertDialog("1000")
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Network observation runs only between onStart and onStop, and each start is paired with
        // a stop.
        headerPayment.observableNetwork(true)
    }

    override fun onStop() {
        super.onStop()
        headerPayment.observableNetwork(false)
    }

    override fun finish() {
        super.finish()
        // Every close, including the back button, which calls finish, slides out with this
        // transition.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    override fun showDialogLogIn(message: String) {
        alertDialogLogin(this, message) {
            // The stored token is deleted before the login screen opens; this activity itself is
            // not finished here.
            Hawk.delete("PREF_USER_TOKEN")
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    /**
     * A null dataPrintInvoice prints nothing, but the dialog for returnCode is still shown.
     */
    override fun clickReprint(dataPrintInvoice: MQueueSocket?, returnCode: String) {
        dataPrintInvoice?.let {
            printerQueue(createQCardPayment(dataPrintInvoice), connectPrinter)
        }
        alertDialog(returnCode)
    }

    private fun createQCardPayment(queuePayment: MQueueSocket): PrinterWrapper {
        val listPrint = ArrayList<PrintModel>()
        var language = ""
        // Picks the ref-no label: the print-language text when a master language code equals
        // queuePayment.lang, with the loop stopping there. Otherwise the last pass leaves the
        // screen-language text, and an empty lang list leaves "". For example, with codes a and b
        // and lang b, the first pass sets the screen label and the second sets the print label and
        // breaks.
        for (langCode in MASTER_CONFIG_FILE.lang) {
            language = if (langCode.code == queuePayment.lang) {
                LANGUAGE_CONFIG_FILE_PRINT.statistic_page.txt_payment_ref_no
            } else {
                LANGUAGE_CONFIG_FILE.statistic_page.txt_payment_ref_no
            }
            if (langCode.code == queuePayment.lang) break
        }

        val hnCode = splitHNCode(queuePayment.hn_code)

        // Takes the part after the first space and keeps five characters, so a time of 09:30:15
        // becomes 09:30; a value with no space or a shorter time throws.
        val dateCut =
            queuePayment.pm_datetime.split(" ")[1].substring(0, 5)

        // The date from printDate and the time are joined by two spaces, with a suffix added when
        // printLangCode is "th".
        val date = String.format(
            "%s  %s", printDate(
                queuePayment.pm_datetime.split(" ")[0], queuePayment.lang
            ), dateCut + if (printLangCode == "th") {
                " น."
            } else ""
        )

        // The QR encodes a portal address that carries q_qr, drawn in black.
        val qrBitmap = CuteR.ProductNormal(
            "https://qr-portal.example/QRPortal?id=${queuePayment.q_qr}", false, Color.BLACK
        )

        // Inflated without a parent; the printed image is taken from this view's drawing cache.
        val viewItem = LayoutInflater.from(Service.context)
            .inflate(R.layout.items_receipt_comment2, null, false)
        with(viewItem.layout_print) {
            // A null or empty receiptCommentLine2 falls back to the fixed Thai line.
            if (SetParameter.receiptCommentLine2.isNullOrEmpty()) {
                txtCommand2.text = "สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิว"
            } else {
                txtCommand2.text = SetParameter.receiptCommentLine2
            }
            setRenderXML(this)
            img_qr.setImageBitmap(qrBitmap)

            // A copy is made before the cache is disabled, because disabling it destroys the
            // cached bitmap.
            val bitmapImage = Bitmap.createBitmap(drawingCache)
            isDrawingCacheEnabled = false

            listPrint.add(
                PrintModel.PrintQueuePayment(
                    queuePayment, language, hnCode, date, bitmapImage
                )
            )
            Timber.i("data Print: createQCardPayment")
        }

        return PrinterWrapper(listPrint)
    }

    /**
     * Builds a single-entry report card with the logo; its timestamp is the moment of printing,
     * not the reported day.
     */
    private fun createQCardReportPayment(dataReportPayment: PrintReportPaymentResponse): PrinterWrapper {
        val listPrint = ArrayList<PrintModel>()

        val imageLogo = BitmapFactory.decodeResource(resources, R.drawable.logo_qq_bg)

        // Date and time are separated by two spaces, and the Thai suffix follows only for
        // printLangCode "th".
        val report = SimpleDateFormat("dd/MM/yyyy  HH:mm")
        val dateNow = report.format(Date())

        val dateReport =
            dateNow + if (printLangCode == "th") {
                " น."
            } else ""

        listPrint.add(
            PrintModel.PrintReportPayment(dataReportPayment, dateReport, imageLogo)
        )
        return PrinterWrapper(listPrint)
    }

    /**
     * Does nothing when Service.context is null. For "0000" it shows PRINT_COMPLETE or
     * PRINTER_NOT_CONNECT depending on connectPrinter; any other code shows DATA_NOT_FOUND.
     */
    private fun alertDialog(returnCode: String) {
        if (Service.context != null) {
            if (returnCode == "0000") {
                if (connectPrinter) {
                    val stateDialog = StateDialog(this, "PRINT_COMPLETE")
                    stateDialog.show()

                    // Handler() binds to the calling thread's looper, here the main thread, so the
                    // dismiss runs on the UI thread.
                    val handler = Handler()
                    val runnable1 = Runnable {
                        if (stateDialog.isShowing) {
                            stateDialog.dismiss()
                        }
                    }
                    // Removing the pending runnable on dismiss means a dialog closed by hand does
                    // not leave the 2000 ms callback queued.
                    stateDialog.setOnDismissListener {
                        handler.removeCallbacks(runnable1)
                    }
                    handler.postDelayed(runnable1, 2000)
                } else {
                    val stateDialog = StateDialog(this, "PRINTER_NOT_CONNECT")
                    stateDialog.show()

                    val handler = Handler()
                    val runnable1 = Runnable {
                        if (stateDialog.isShowing) {
                            stateDialog.dismiss()
                        }
                    }
                    stateDialog.setOnDismissListener {
                        handler.removeCallbacks(runnable1)
                    }
                    handler.postDelayed(runnable1, 2000)
                }
            } else {
                val stateDialog = StateDialog(this, "DATA_NOT_FOUND")
                stateDialog.show()

                val handler = Handler()
                val runnable1 = Runnable {
                    if (stateDialog.isShowing) {
                        stateDialog.dismiss()
                    }
                }
                stateDialog.setOnDismissListener {
                    handler.removeCallbacks(runnable1)
                }
                handler.postDelayed(runnable1, 2000)
            }
        }
    }
}
