/*
 * Drives a repeated queue-submission run against the server and shows live counters for it. On
 * creation it fetches the room list, and the start button is revealed only when that list is
 * non-empty. A tap on the button toggles the running flag and calls nextLoop, which submits right
 * away or posts a delayed submission on the button view. submitNext picks rooms round-robin and
 * sends one queue per call. Each handled non-null response calls nextLoop again, so the cycle
 * continues until the flag is cleared or mMaxLoop is reached. All counters are fields shared by
 * these callbacks and are shown again by updateDisplay.
 */
package queq.hospital.counter.activity.ui.setting

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.balysv.materialripple.MaterialRippleLayout
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.activity.BaseQueQActivity
import queq.hospital.counter.activity.LoginActivity
import queq.hospital.counter.activity.ui.checkqueue.examination.QueService
import queq.hospital.counter.activity.ui.main.QueueActivity
import queq.hospital.counter.adapter.SettingItemAdapter
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.helper.DBHelper
import queq.hospital.counter.packagemodel.MRoomList
import queq.hospital.counter.packagemodel.MSettingList
import queq.hospital.counter.requestmodel.MSwitchOnlineRequest
import queq.hospital.counter.requestmodel.SubmitQueueRequest
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.alertDialog1Button
import queq.hospital.counter.utils.alertDialog2Button
import queq.hospital.counter.utils.alertDialogNegative
import queq.hospital.counter.utils.checkSuccess
import queq.hospital.counter.widgets.ToolbarLayout

/**
 * Counters are only read and written from main-thread callbacks, because submitQueue observes on
 * the Android main thread and other calls come from UI events.
 */
class LoadTestActivity : BaseQueQActivity(), View.OnClickListener {

    /**
     * Assigned in initialize; Delegates.notNull throws if it is read before onCreate has run.
     */
    private var db: DBHelper by Delegates.notNull()

    private val btnStart: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.btnStart)
    }

    private val btnStartText: TextViewCustomRSU by lazy {
        findViewById<TextViewCustomRSU>(R.id.btnStartText)
    }

    private val ibtBack: ImageButton by lazy {
        findViewById<ImageButton>(R.id.ibtBack)
    }

    /**
     * Flipped on each start-button tap; once it is false, submitNext stops sending and restores
     * the start look.
     */
    private var mRunning: Boolean = false
    private var mCurrentLoop: Int = 0
    private var mSuccessAmount: Int = 0
    private var mFailAmount: Int = 0
    private var mStartTime: String = ""
    private var mSubmitStartTime: String = ""
    private var mSubmitEndTime: String = ""
    private var mSubmitQueueNo: String = ""
    /**
     * Counts requests sent, incremented at send time. mSuccessAmount and mFailAmount are counted
     * only when responses arrive, so the three can differ while a request is in flight.
     */
    private var mSubmitAmount: Int = 0
    /**
     * Sum in milliseconds of the durations of successful submissions only.
     */
    private var mSubmitDiffTotal: Long = 0L
    private var mSubmitDiff: Long = 0L
    /**
     * With the 5 s delay, 8000 loops take at least 40000 s, roughly 11 hours, before response
     * times are added.
     */
    private var mMaxLoop: Int = 8000
    /**
     * A 5-second wait before each submission after the first, given in milliseconds.
     */
    private var mDelay: Long = 5 * 1000
    private var mRoomList = MRoomList()
    /**
     * Index of the next room to submit to; it wraps to 0 at mRoomMax.
     */
    private var mRoomIndex = 0
    private var mRoomMax: Int = 0
    private var mRoomName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_load_test)
        initialize()
    }

    override fun setStatusPrinter(printerConnected: Boolean) {
        findViewById<ToolbarLayout>(R.id.header).setStatusPrinter(printerConnected)
    }

    private fun initialize() {
        findViewById<ToolbarLayout>(R.id.header).hidePrinter(true)
        btnStart.visibility = View.INVISIBLE
        db = DBHelper(this)

        MaterialRippleLayout.on(findViewById(R.id.ibtBack))
            .rippleOverlay(true)
            .rippleColor((0xFF000000).toInt())
            .rippleAlpha(0.2f)
            .rippleRoundedCorners(10)
            .create()

        MaterialRippleLayout.on(findViewById(R.id.btnStart))
            .rippleOverlay(true)
            .rippleColor((0xFF000000).toInt())
            .rippleAlpha(0.2f)
            .rippleRoundedCorners(10)
            .create()

        networkConnect!!.setShowAlertDialog(false)
        btnStart.setOnClickListener(this)
        ibtBack.setOnClickListener(this)
        // getRoomList completes asynchronously, so this first display shows empty times and zero
        // counters.
        getRoomList()
        updateDisplay()
    }

    override fun onClick(v: View) {
        // Views are matched by identity against the lazily found button properties.
        when (v) {
            ibtBack -> {
                alertDialog2Button(this, getString(R.string.load_test_exit), getString(R.string.button_text_no), getString(R.string.button_text_yes)) {

                    val nextActivity = Intent(this, QueueActivity::class.java)

                    bottomActivity(nextActivity, 1001)

                    finish()
                }
            }
            // A tap while running clears mRunning. nextLoop(0) then reaches submitNext, which
            // takes the else branch and restores the start look that buttonStart(false) has just
            // replaced. mCurrentLoop is never reset, so once mMaxLoop is reached, later taps stop
            // at once.
            btnStart -> {
                mStartTime = currentDateTime()
                mRunning = !mRunning
                buttonStart(false)
                nextLoop(0)
            }
        }
    }

    private fun buttonStart(start: Boolean) {
        if (start) {
            btnStart.setBackgroundResource(R.drawable.bt_command)
            btnStartText.setText(R.string.load_test_button)
        } else {
            btnStart.setBackgroundResource(R.drawable.bt_logout)
            btnStartText.setText(R.string.load_test_stop)
        }
    }

    // Submits one queue per call, cycling through the rooms, until stopped or mMaxLoop is reached
    fun nextLoop(delay: Long = mDelay) {
        updateDisplay()
        // Cancels any pending delayed submission so that only one mNextSubmit is ever queued.
        // Without this, a tap during the wait would run two submissions.
        btnStart.removeCallbacks(mNextSubmit)
        // A delay of zero runs submitNext synchronously on the caller's thread instead of posting
        // it.
        if (delay > 0) btnStart.postDelayed(mNextSubmit, delay) else submitNext()
    }

    /**
     * Kept as a single instance because removeCallbacks only cancels the exact Runnable object
     * that was posted.
     */
    private val mNextSubmit = Runnable { submitNext() }

    private fun submitNext() {
        val userToken = GlobalSharePref.userToken
        // The index advances even when nothing is sent. With 3 rooms, calls take indexes 0, 1, 2,
        // 0 and so on. An empty room list is avoided only because the button stays hidden when
        // mRoomMax is 0.
        val room = mRoomList.room_list[mRoomIndex++]
        mRoomName = room.room_name
        if (mRoomIndex >= mRoomMax) {
            mRoomIndex = 0
        }
        if (mCurrentLoop < mMaxLoop && mRunning) {
            mSubmitStartTime = currentDateTime()
            mSubmitEndTime = ""
            // Sends queue type 1 with the default station id 0.
            submitQueue(userToken, 1, room.room_id)
            mCurrentLoop++
            mSubmitAmount++
            Log.d("LoadTest", "mCurrentLoop:$mCurrentLoop mMaxLoop:$mMaxLoop")
        } else {
            buttonStart(true)
        }
    }

    override fun onStart() {
        super.onStart()
        findViewById<ToolbarLayout>(R.id.header).observableNetwork(true)
    }

    override fun onStop() {
        super.onStop()
        findViewById<ToolbarLayout>(R.id.header).observableNetwork(false)
    }

    override fun onDestroy() {
        // Cleared before teardown so that a late response's nextLoop finds mRunning false and
        // sends nothing more.
        mRunning = false
        super.onDestroy()
    }

    private fun updateDisplay() {
        // Builds a fresh list and adapter on every call. Counters changed in response callbacks
        // appear only at the next nextLoop call.
        val summary = ArrayList<MSettingList>()
        var average = "0"
        // Integer division by sent requests. Example: 3 sent, with successes of 400 and 600 ms,
        // gives 1000 / 3 = "333".
        if (mSubmitDiffTotal > 0 && mSubmitAmount > 0) {
            average = (mSubmitDiffTotal / mSubmitAmount).toString()
        }
        summary.add(
            MSettingList(
                getString(R.string.load_test_start),
                mStartTime
        )
        )
        summary.add(
            MSettingList(
                getString(R.string.load_test_success_amount),
                mSuccessAmount.toString()
            )
        )
        summary.add(MSettingList(getString(R.string.load_test_fail_amount), mFailAmount.toString()))
        summary.add(MSettingList(getString(R.string.load_test_amount), mSubmitAmount.toString()))
        summary.add(MSettingList(getString(R.string.load_test_submitstart), mSubmitStartTime))
        summary.add(MSettingList(getString(R.string.load_test_submitend), mSubmitEndTime))
        summary.add(
            MSettingList(
                getString(R.string.load_test_submittime),
                mSubmitDiff.toString()
            )
        )
        summary.add(MSettingList(getString(R.string.load_test_submitavg), average))
        summary.add(MSettingList(getString(R.string.load_test_queue_room), mRoomName))
        summary.add(MSettingList(getString(R.string.load_test_queue_no), mSubmitQueueNo))
        val recyclerView = findViewById<RecyclerView>(R.id.listConfig)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val adapter = SettingItemAdapter(this, summary)
        recyclerView.adapter = adapter
    }

    private fun currentDateTime(): String {
        // Millisecond precision is needed because diffTime parses these strings back to compute
        // durations.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        return dateFormat.format(Date())
    }

    private fun diffTime(startTime: String, endTime: String): Long {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        val startDate = dateFormat.parse(startTime)
        val endDate = dateFormat.parse(endTime)
        // Example: 10:00:00.250 to 10:00:01.100 gives 850 ms.
        return endDate.time - startDate.time
    }

    private fun getRoomList() {
        // The hospital id comes from a default-constructed MSwitchOnlineRequest, and the station
        // list comes from shared preferences.
        val request = MSwitchOnlineRequest(
            MSwitchOnlineRequest().hospital_id,
            0,
            GlobalSharePref.jsonStationList
        )
        QueService(GlobalSharePref.userToken, networkConnect!!.service()).getRoomListRx(request).map {
            // Failed return codes are logged before the subscriber sees the response.
            if (it.return_code != "0000") db.insertLog(it.return_message, -1)
            it
        }
            .subscribe({
                // On a failed code nothing changes, so the start button stays hidden.
                if (it.return_code.checkSuccess()) {
                    mRoomList = it

                    // Also stores the rooms globally in shared preferences.
                    GlobalSharePref.dataRooms = it.room_list

                    mRoomMax = mRoomList.room_list.size
                    // Shown only after a successful room list response with at least one room; a
                    // failed return code leaves the test unstartable.
                    if (mRoomMax > 0) btnStart.visibility = View.VISIBLE
                }
            }, {
                Log.d("ExceptionError", it.message)
                // Any Exception from the request is treated as an invalid token. The dialog's
                // button leads to invalidToken.
                if (it is Exception) {
                    alertDialog1Button(this, getString(R.string.text_alert_invalid_token), "LogIn") {
                        invalidToken(this)
                    }
                }
            })
    }

    private fun submitQueue(user_token: String, typeID: Int, roomID: Int, stationID: Int = 0) {
        // The language is fixed to "th". The station id defaults to 0.
        val submitQueueRequest = SubmitQueueRequest(
            queue_type_id = typeID,
            stationId = stationID,
            roomId = roomID,
            lang = "th"
        )
        // The call sends GlobalSharePref.userToken, while user_token is used only for the database
        // record. submitNext passes the same value for both.
        networkConnect!!.service()
            .callSubmitQueueV2(
                GlobalSharePref.userToken,
                submitQueueRequest
            )
            .map {
                if (it.return_code != "0000") db.insertLog(it.return_message, -1)
                it
            }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ submitResponse ->
                if (submitResponse == null) {
                    // A null response counts as a failure and does not call nextLoop, so the run
                    // pauses with the button still in its stop look.
                    db.insertLog("Server return null", -1)
                    mFailAmount++
                } else {
                    try {
                        if (submitResponse.return_code == "0000") {
                            // The end time is stamped when the response is delivered on the main
                            // thread, so the duration includes callback scheduling.
                            mSubmitEndTime = currentDateTime()
                            mSubmitDiff =
                                diffTime(mSubmitStartTime, mSubmitEndTime)
                            mSubmitDiffTotal += mSubmitDiff
                            mSuccessAmount++
                            mSubmitQueueNo = submitResponse.queue_number
                            val json = Gson().toJson(submitResponse)
                            db.insertSubmit(
                                user_token,
                                mStartTime,
                                mSubmitEndTime,
                                mSubmitDiff
                            )
                            db.insertLog(json, 0)
                        } else {
                            mFailAmount++
                            db.insertLog(submitResponse.return_message, -1)
                        }
                        // Runs for both success and non-"0000" codes, scheduling the next
                        // submission after mDelay.
                        nextLoop()
                    } catch (e: Exception) {
                        // Any exception while handling a response removes the stored token, shows
                        // the server message, and sends the user to LoginActivity. This ends the
                        // run.
                        Hawk.delete("PREF_USER_TOKEN")
                        mFailAmount++
                        db.insertLog(e.message.toString(), -1)
                        alertDialogNegative(
                            this,
                            submitResponse.return_message
                        )
                        val nextActivity = Intent(this, LoginActivity::class.java)
                        previousActivity(
                            nextActivity,
                            0
                        )
                        finish()
                        e.printStackTrace()
                    }
                }
            }, {
                // Transport errors only count a failure. No further submission is scheduled and
                // the display is not refreshed.
                mFailAmount++
            })
    }
}
