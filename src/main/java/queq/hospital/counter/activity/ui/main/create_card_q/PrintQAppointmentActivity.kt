/*
 * Lets a counter user pick a room or a department for a patient's queue ticket, then hands the
 * choice back to the launching activity as a result Intent. open() starts the screen for a result
 * with a PrintQArgument, a queue type id and an HN code. onCreate builds the QueService-backed
 * presenter, reads those extras, fills the header through setView and loads a departments or rooms
 * fragment. The choice comes back through onClickConfirm. In state 9 that method first asks the
 * presenter for a queue and returns its number; in other states it returns the chosen room or
 * station ids directly.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.balysv.materialripple.MaterialRippleLayout
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.activity_transfer_room.*
import queq.hospital.counter.R
import queq.hospital.counter.activity.BaseQueQActivity
import queq.hospital.counter.activity.main.print.PrintQRoomsFragment
import queq.hospital.counter.activity.ui.checkqueue.examination.QueDataSource
import queq.hospital.counter.activity.ui.checkqueue.examination.QueService
import queq.hospital.counter.activity.ui.main.LoadDataPresenter
import queq.hospital.counter.helper.ConfixResult
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.requestmodel.M_DepartmentRequest
import queq.hospital.counter.responsemodel.M_Room_Response
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.splitHNCode
import queq.hospital.counter.utils.splitVNCode
import queq.hospital.counter.utils.startPrinterService

/**
 * Acts as the CallBackPrintQAppointmentListener for the list fragments, so confirming a selection
 * lands in onClickConfirm here.
 */
class PrintQAppointmentActivity : BaseQueQActivity(), View.OnClickListener,
    CallBackPrintQAppointmentListener {
    companion object {
        /**
         * ARGS_ keys name the extras of the launching Intent; the ARGUMENT_ keys below name the
         * extras of the result Intent built in onClickConfirm.
         */
        const val ARGS_PRINT_Q_ARGUMENT = "print_q_argument"

        const val ARGS_TYPE_ID = "type_id"

        const val ARGS_HN_CODE = "hn_code"

        const val ARGUMENT_QUEUE_TYPE_ID = "queueTypeId"

        const val ARGUMENT_ROOM_ID = "roomID"

        const val ARGUMENT_STATION_ID = "stationID"

        const val ARGUMENT_CUSTOMER_LEVEL_NAME = "customerLevelName"

        const val ARGUMENT_REF_ID = "RefNo"

        const val ARGUMENT_ITEM_ROOM = "itemRoom"

        const val ARGUMENT_CLICK_BUTTON_TYPE = "clickButtonType"

        const val ARGUMENT_APPOINT_SLOT_TIME = "appointSlotTime"

        const val ARGUMENT_STATION_LIST = "itemStations"

        @JvmStatic
        fun open(
            activity: AppCompatActivity,
            printQAppointmentArgument: PrintQArgument,
            typeID: Int,
            hnCode: String
        ) {
            // The result returns to the caller under ConfixResult.REQUESTCODE_PRINT_Q_APPOINTMENT.
            // PrintQArgument goes in as a Serializable extra and is read back with
            // getSerializableExtra.
            activity.startActivityForResult(Intent(activity, PrintQAppointmentActivity::class.java)
                .apply {
                    putExtra(ARGS_PRINT_Q_ARGUMENT, printQAppointmentArgument)
                    putExtra(ARGS_TYPE_ID, typeID)
                    putExtra(ARGS_HN_CODE, hnCode)
                }, ConfixResult.REQUESTCODE_PRINT_Q_APPOINTMENT)
        }
    }



    /**
     * The notNull delegate throws IllegalStateException if this is read before onCreate assigns
     * it.
     */
    private var printQAppointmentArgument: PrintQArgument by Delegates.notNull()

    /**
     * 0 means the queue type id comes from the fragment callback; any other value overrides it,
     * and the saved hnCode is then used as the reference.
     */
    private var typeId = 0

    /**
     * Labelled display lines built in setView; an empty string means the matching view is hidden.
     */
    private var refNumber = ""
    private var vnNumber = ""
    private var hnCode = ""

    private var loadData: QueDataSource by Delegates.notNull()

    private var dataPresenter: LoadDataPresenter by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_room)

        startPrinterService()

        // The !! throws if the base activity has not set up networkConnect by this point.
        val callService: CallService = networkConnect!!.service()
        loadData = QueService(
            GlobalSharePref.userToken, callService
        )
        dataPresenter = LoadDataPresenter(this, loadData)

        // The casts are to non-null types, and open() always supplies all three extras. An Int
        // extra is boxed as a Serializable Integer, so getSerializableExtra reads it back.
        printQAppointmentArgument = intent?.getSerializableExtra(ARGS_PRINT_Q_ARGUMENT) as PrintQArgument
        typeId = intent?.getSerializableExtra(ARGS_TYPE_ID) as Int
        hnCode = intent?.getSerializableExtra(ARGS_HN_CODE) as String
        // setView runs before setViewFragment, so the header is filled before the list fragment
        // receives the same argument.
        setView(printQAppointmentArgument)
        setViewFragment()

    }

    override fun setStatusPrinter(printerConnected: Boolean) {
        headerTransfer.setStatusPrinter(printerConnected)
    }


    private fun setViewFragment() {
        // Only the exact value "department" selects the departments list; any other value,
        // including empty, shows rooms.
        if (SetParameter.submitQueue == "department") {
            tvTitleTransfer.text = GlobalSharePref.languageConfigFile.switch_station_page.txt_title_select_department
            setFragment(PrintQDepartmentsFragment.open(printQAppointmentArgument))
        } else {
            tvTitleTransfer.text = GlobalSharePref.languageConfigFile.select_room_page.txt_title_select_room
            setFragment(PrintQRoomsFragment.open(printQAppointmentArgument))
        }
    }

    fun setView(dataQ: PrintQArgument?) {
        headerTransfer.hidePrinter(false)
        if (dataQ != null) {
            // refNumber and vnNumber are rebuilt only when hn_code is non-empty; otherwise they
            // keep their earlier values, which start out empty.
            if (!dataQ.dataQSocket.hn_code.isNullOrEmpty()) {
                // Both helpers parse the same hn_code. For example, if splitHNCode returns "123",
                // refNumber becomes the txt_hn label, a space, then "123".
                val hnCode = dataQ.dataQSocket.hn_code?.let { splitHNCode(it) }
                val vnCode = dataQ.dataQSocket.hn_code?.let { splitVNCode(it) }
                if (hnCode.isNullOrEmpty()) {
                    refNumber = ""
                } else {
                    refNumber = "${GlobalSharePref.languageConfigFile.check_q_page.txt_hn} $hnCode"
                }
                if (vnCode.isNullOrEmpty()) {
                    vnNumber = ""
                } else {
                    vnNumber = "${GlobalSharePref.languageConfigFile.check_q_page.txt_vn_code} $vnCode"
                }
            }
            // A stateButton other than 9 or 10 leaves these views as the layout defines them.
            when (dataQ.stateButton) {
                9 -> {
                    val q = dataQ.dataQSocket
                    layoutTime.visibility = View.GONE
                    tvQNumber.visibility = View.GONE
                    layoutRefNo.visibility = View.VISIBLE
                    // A non-empty appointment slot is shown followed by the txt_unit label; with
                    // no slot, the appointment block is hidden.
                    if (!q.ap_slot.isNullOrEmpty()) {
                        layoutQAppointment.visibility = View.VISIBLE
                        txtAppoint.text = GlobalSharePref.languageConfigFile.add_appointment.txt_appoint
                        tvAppointmentTime.text = "${q.ap_slot} ${GlobalSharePref.languageConfigFile.add_appointment.txt_unit}"
                    } else {
                        layoutQAppointment.visibility = View.GONE
                    }
                    tvQNumber.text = q.q_no ?: ""
                    tvRefNo.text = refNumber
                    tvVNNumber.visibility = View.GONE
                }
                10 -> {
                    tvQNumber.visibility = View.GONE
                    layoutTime.visibility = View.GONE
                    layoutQAppointment.visibility = View.GONE
                    when {
                        // The whole reference block is hidden only when both lines are empty;
                        // otherwise each line is shown or hidden on its own.
                        refNumber.isEmpty() && vnNumber.isEmpty() -> {
                            layoutRefNo.visibility = View.GONE
                        }
                        else -> {
                            layoutRefNo.visibility = View.VISIBLE
                            if(refNumber.isEmpty()){
                                tvRefNo.visibility = View.GONE
                            } else {
                                tvRefNo.visibility = View.VISIBLE
                                tvRefNo.text = refNumber
                                // getDimension returns pixels, so the size is set in
                                // COMPLEX_UNIT_PX to avoid scaling the value a second time.
                                tvRefNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._16sdp))
                            }
                            if(vnNumber.isEmpty()){
                                tvVNNumber.visibility = View.GONE
                            }else{
                                tvVNNumber.visibility = View.VISIBLE
                                tvVNNumber.text = vnNumber
                                tvVNNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._16sdp))
                            }
                        }
                    }
                }
            }
        }
        // The ripple and click listener are attached on every setView call, not only once.
        MaterialRippleLayout.on(btnBackHome)
            .rippleOverlay(true)
            .rippleColor(Color.BLACK)
            .rippleAlpha(0.2f)
            .rippleRoundedCorners(50)
            .create()
        btnBackHome.setOnClickListener(this@PrintQAppointmentActivity)
    }

    /**
     * Only the back button is handled. Finishing here without setResult leaves the default
     * RESULT_CANCELED for the caller.
     */
    override fun onClick(view: View?) {
        when (view) {
            btnBackHome -> {
                finish()
            }
        }
    }

    /**
     * replace keeps a single fragment in the container across repeated calls; commit is applied
     * asynchronously.
     */
    private fun setFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.containerTransferQ, fragment)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after onCreate, so the list fragment is replaced again on first
        // start and on every resume.
        setViewFragment()
    }

    override fun onStart() {
        super.onStart()
        // Network status is observed only between onStart and onStop.
        headerTransfer.observableNetwork(true)
    }

    override fun onStop() {
        super.onStop()
        headerTransfer.observableNetwork(false)
    }

    override fun onClickConfirm(
        itemRooms: M_Room_Response?,
        departments: ArrayList<Int>?,
        tabType: String,
        customerID: Int,
        queueTypeID: Int,
        stationList: ArrayList<M_DepartmentRequest>
    ) {
        // State 9 asks the server for a queue before returning; every other state returns the
        // selection at once.
        if(printQAppointmentArgument.stateButton == 9){
            dataPresenter.checkRefNoPrintQ(
                printQAppointmentArgument.dataQSocket.appointmentcounter_uid,
                queueTypeID,
                GlobalSharePref.printLangCode
            ) { returnCode, queue ->
                if (returnCode == "0000") {
                    // On return code "0000", the shared dataQSocket is updated in place, so the
                    // ARGUMENT_ITEM_ROOM extra carries the new queue number, time and date.
                    printQAppointmentArgument.dataQSocket.q_no = queue.queue_number_text
                    printQAppointmentArgument.dataQSocket.time = queue.create_time
                    printQAppointmentArgument.dataQSocket.date = queue.create_date
                    val intent = Intent()
                    intent.putExtra(ARGUMENT_QUEUE_TYPE_ID, queueTypeID)
                    intent.putExtra(ARGUMENT_APPOINT_SLOT_TIME, queue.appointment_timeslot)
                    intent.putExtra(ARGUMENT_ITEM_ROOM, printQAppointmentArgument.dataQSocket)
                    intent.putExtra(ARGUMENT_CLICK_BUTTON_TYPE,printQAppointmentArgument.stateButton)
                    intent.putExtra(ARGUMENT_STATION_LIST,stationList)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }else{
                    // Any other code shows the code and message. The dialog's only button closes
                    // both the dialog and the activity without setting a result.
                    val dialog = AlertDialog.Builder(this).apply {
                        setMessage("${queue.return_code}: ${queue.return_message}")
                        setNegativeButton(
                            "ยืนยัน",
                            DialogInterface.OnClickListener {dialog, button ->
                                when (button) {
                                    DialogInterface.BUTTON_NEGATIVE -> {
                                        dialog.dismiss()
                                        finish()
                                    }
                                }
                            }
                        )
                    }.create()
                    dialog.show()
                    // getButton returns the button only after show() has built the dialog.
                    // isAllCaps = false keeps the label exactly as written.
                    val changeColorButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    changeColorButton.isAllCaps = false
                }
            }
        }else{
            // A non-null itemRooms means a room was picked, and its room_id goes out as
            // ARGUMENT_ROOM_ID.
            if (itemRooms != null) {
                val intent = Intent()
                // A non-zero typeId from the launching Intent overrides queueTypeID, and the
                // launch hnCode replaces dataQSocket.hn_code as the reference.
                if(typeId != 0) {
                    intent.putExtra(ARGUMENT_QUEUE_TYPE_ID, typeId)
                    intent.putExtra(ARGUMENT_REF_ID, hnCode)
                }else{
                    intent.putExtra(ARGUMENT_QUEUE_TYPE_ID, queueTypeID)
                    intent.putExtra(ARGUMENT_REF_ID, printQAppointmentArgument.dataQSocket.hn_code)
                }

                // The customer level extra is always the integer 0 here.
                intent.putExtra(ARGUMENT_CUSTOMER_LEVEL_NAME, 0)
                intent.putExtra(ARGUMENT_APPOINT_SLOT_TIME, printQAppointmentArgument.dataQSocket.ap_slot)
                intent.putExtra(ARGUMENT_ROOM_ID, itemRooms.room_id)
                intent.putExtra(ARGUMENT_STATION_LIST,stationList)
                intent.putExtra(ARGUMENT_ITEM_ROOM, printQAppointmentArgument.dataQSocket)
                intent.putExtra(ARGUMENT_CLICK_BUTTON_TYPE,printQAppointmentArgument.stateButton)
                setResult(Activity.RESULT_OK, intent)
            }

            // For departments, an Intent is built and set as the result for each id in the list,
            // carrying that id as ARGUMENT_STATION_ID.
            if (departments != null) {
                for (station in departments) {
                    val intent = Intent()
                    if (typeId != 0) {
                        intent.putExtra(ARGUMENT_QUEUE_TYPE_ID, typeId)
                        intent.putExtra(ARGUMENT_REF_ID, hnCode)
                    } else {
                        intent.putExtra(ARGUMENT_QUEUE_TYPE_ID, queueTypeID)
                        intent.putExtra(ARGUMENT_REF_ID, printQAppointmentArgument.dataQSocket.hn_code)
                    }
                    intent.putExtra(ARGUMENT_CUSTOMER_LEVEL_NAME, 0)
                    intent.putExtra(ARGUMENT_APPOINT_SLOT_TIME, printQAppointmentArgument.dataQSocket.ap_slot)
                    intent.putExtra(ARGUMENT_STATION_ID, station)
                    intent.putExtra(ARGUMENT_ITEM_ROOM, printQAppointmentArgument.dataQSocket)
                    intent.putExtra(ARGUMENT_STATION_LIST,stationList)
                    intent.putExtra(ARGUMENT_CLICK_BUTTON_TYPE,printQAppointmentArgument.stateButton)
                    setResult(Activity.RESULT_OK, intent)
                }
            }
            // The activity finishes even if both itemRooms and departments are null; in that case
            // no result is set here.
            finish()
        }

    }

    /**
     * The listener requires this callback, but this screen takes no action on it.
     */
    override fun backHome() {}

}
