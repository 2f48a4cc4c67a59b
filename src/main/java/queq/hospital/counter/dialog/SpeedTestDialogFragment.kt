/*
 * A non-cancelable dialog that measures download speed over the active network and shows the
 * result on a gauge. On view creation it checks connectivity, picks a test file by network type
 * and wires a single button that starts, stops or closes. The download runs on an io thread, and
 * socket callbacks post progress, completion and errors back to the UI thread through the
 * activity. The fragment fields isTestSpeed and isTestComplete drive the button's behaviour, and
 * onPause stops any running download and unregisters the bandwidth listener.
 */
package queq.hospital.counter.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.facebook.network.connectionclass.ConnectionClassManager
import com.facebook.network.connectionclass.ConnectionQuality
import com.facebook.network.connectionclass.DeviceBandwidthSampler
import com.github.anastr.speedviewlib.Gauge
import com.github.anastr.speedviewlib.SpeedView
import com.github.anastr.speedviewlib.util.OnSpeedChangeListener
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.SpeedTestSocket
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.math.RoundingMode
import kotlin.properties.Delegates
import queq.hospital.counter.R
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.utils.BandwidthUtil
import queq.hospital.counter.utils.alertDialogNegative

class SpeedTestDialogFragment : DialogFragment() {

    private var compositeDisposable: Disposable? = null
    /**
     * Created lazily, on first use, which is when onViewCreated adds the listener or when stopTest
     * runs.
     */
    private val speedTestSocket by lazy { SpeedTestSocket() }
    private lateinit var mConnectionClassManager: ConnectionClassManager
    private lateinit var mDeviceBandwidthSampler: DeviceBandwidthSampler

    /**
     * Divisor that turns the report's bits per second into megabits per second for the gauge.
     */
    private val MEGA_VALUE_PER_SECONDS =  "1000000".toBigDecimal()
    /**
     * Delegates.notNull throws if these views are read before onViewCreated assigns them.
     */
    private var mSpeedView: SpeedView by Delegates.notNull()
    private var mTvProcess: TextViewCustomRSU by Delegates.notNull()
    private var mTvTestSpeed: TextViewCustomRSU by Delegates.notNull()
    /**
     * True while a download is running. Cleared by the stop press, onError and onPause.
     */
    private var isTestSpeed: Boolean = false
    /**
     * Set only in onCompletion. Once true, the main button dismisses the dialog instead of testing
     * again.
     */
    private var isTestComplete: Boolean = false
    /**
     * Holds the button's original label so it can be restored after a stop or an error.
     */
    private var mTestSpeedLabel: CharSequence = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mConnectionClassManager = ConnectionClassManager.getInstance()
        mDeviceBandwidthSampler = DeviceBandwidthSampler.getInstance()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The no-title feature must be asked for before the dialog is given its content view.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_speed_test, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The window layout is applied before super.onViewCreated. onStart later resets the height
        // to WRAP_CONTENT.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setStyle(DialogFragment.STYLE_NO_INPUT, android.R.style.Theme)
        isCancelable = false
        super.onViewCreated(view, savedInstanceState)
        mSpeedView = view.findViewById(R.id.speedView)
        mTvProcess = view.findViewById(R.id.tvProcess)
        mTvTestSpeed = view.findViewById(R.id.tvTestSpeed)
        // Captured before the button text is changed to "Stop", so it keeps the layout's label.
        mTestSpeedLabel = mTvTestSpeed.text
        val mTvTitle = view.findViewById<TextViewCustomRSU>(R.id.tvTitle)
        val mTvClose = view.findViewById<TextViewCustomRSU>(R.id.tvClose)

        mTvClose.setOnClickListener {
            dismiss()
        }

        val connMgr = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the method returns before any click listener is set on the test
        // button, so only the close button still works.
        if (connMgr.activeNetworkInfo == null){
            alertDialogNegative(requireContext(), getString(R.string.text_dialog_notconnect))
            return
        }

        // 1 selects the larger test file, 0 the smaller one used on mobile data
        var connectionTpye = 1;
        // A network type that is neither Wi-Fi nor mobile keeps the default of 1 and leaves the
        // title unchanged.
        if (connMgr.activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
            mTvTitle.text = "${mTvTitle.text}(Wifi)"
            connectionTpye = 1
        } else if (connMgr.activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
            mTvTitle.text = "${mTvTitle.text}(Mobile)"
            connectionTpye = 0
        }

        // The one button has three roles. It starts the test, stops a running test, and dismisses
        // the dialog once onCompletion has set isTestComplete. The close button is hidden on the
        // first press and shown again when a running test is stopped or fails.
        mTvTestSpeed.setOnClickListener {
            mTvClose.visibility = View.GONE
            if (!isTestComplete) {
                if (!isTestSpeed){
                    isTestSpeed = true
                    mTvTestSpeed.text = "Stop"
                    startTestDownload(connectionTpye)
                }else{
                    stopTest()
                    isTestSpeed = false
                    mTvTestSpeed.text = mTestSpeedLabel
                    mTvClose.visibility = View.VISIBLE
                }
            } else {
                dismiss()
            }
        }

        // Only logs gauge movement. It does not change any state.
        mSpeedView.onSpeedChangeListener = object : OnSpeedChangeListener {
            override fun onSpeedChange(gauge: Gauge?, isSpeedUp: Boolean, isTremble: Boolean) {
                gauge?.run {
                    Log.d(TAG, "$currentIntSpeed, $currentSpeed ,$isSpeedUp $isTremble")
                }
            }
        }

        // Registered once per view creation. All progress, completion and error handling goes
        // through this listener.
        speedTestSocket.addSpeedTestListener(speedTestListener)

    }


    private fun startTestDownload(connectionTpye: Int) {
        // Paired with stopSampling in onCompletion, which is the only place sampling is stopped.
        mDeviceBandwidthSampler.startSampling()
        // startDownload is run off the main thread. Results arrive through speedTestListener, not
        // through this subscription. The success branch only logs the current bandwidth quality,
        // and a thrown exception triggers stopTest.
        compositeDisposable = Flowable.fromCallable {
            if (connectionTpye == 1){
                speedTestSocket.startDownload("https://speedtest.example/5M.iso")
            }else{
                speedTestSocket.startDownload("https://speedtest.example/1M.iso")
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(TAG, mConnectionClassManager.currentBandwidthQuality.toString())
            }, {
                stopTest()
            })
    }

    private fun stopTest() {
        // forceStopTask is run on an io thread so the stop button and onPause do not block the UI
        // thread.
        Single.fromCallable {
            speedTestSocket.forceStopTask()
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    override fun onResume() {
        super.onResume()
        mConnectionClassManager.register(connectionStateListener)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen aborts the download and clears the running flag. The button label is
        // not restored here.
        stopTest()
        isTestSpeed = false
        mConnectionClassManager.remove(connectionStateListener)
        compositeDisposable?.dispose()
    }

    /**
     * These callbacks post their UI work through activity?.runOnUiThread. If the fragment is
     * detached and activity is null, the UI update is skipped.
     */
    private val speedTestListener: ISpeedTestListener = object : ISpeedTestListener {
        override fun onCompletion(report: SpeedTestReport?) {
            // called when download/upload is complete
            report?.run {
                BandwidthUtil.logFinishedTask(speedTestMode, totalPacketSize.toLong(), transferRateBit, transferRateOctet)
                activity?.runOnUiThread {
                    mSpeedView.withTremble = false
                    // The rate is shown in megabits to one decimal, rounded up. For example,
                    // 12,345,678 bit/s gives 12.345678, which becomes 12.4.
                    mSpeedView.speedTo(transferRateBit.divide(MEGA_VALUE_PER_SECONDS, 1, RoundingMode.UP).toFloat())
                    mTvProcess.text = "Complete"
                    mTvTestSpeed.text = "Close"
                    mDeviceBandwidthSampler.stopSampling()
                    // Set last, inside the UI runnable, so the next tap on the button (now
                    // labelled "Close") dismisses the dialog.
                    isTestComplete = true
                }
            }
        }

        override fun onProgress(percent: Float, report: SpeedTestReport?) {
            // called to notify download/upload progress
            report?.run {
                BandwidthUtil.logSpeedTestReport(this)
                activity?.runOnUiThread {
                    mSpeedView.speedTo(transferRateBit.divide(MEGA_VALUE_PER_SECONDS, 1, RoundingMode.UP).toFloat())
                    // The percentage is truncated, not rounded. For example, 42.7 is shown as
                    // "Process: 42/100".
                    mTvProcess.text = "Process: ${percent.toInt()}/100"
                }
            }
        }

        // Errors are reported on the UI thread by changing the progress text to red. This also
        // resets isTestSpeed and shows the close button again.
        override fun onError(speedTestError: SpeedTestError?, errorMessage: String?) {
            activity?.runOnUiThread {
                mTvProcess.text = "Error!"
                mTvProcess.setTextColor(ContextCompat.getColor(context!!, R.color.colorRed))
                isTestSpeed = false
                mTvTestSpeed.text = mTestSpeedLabel
                // tvClose is looked up again from the view because mTvClose is a local inside
                // onViewCreated.
                view?.findViewById<TextViewCustomRSU>(R.id.tvClose)?.visibility = View.VISIBLE
            }
            Log.e(TAG, errorMessage!!)
        }
    }

    /**
     * Registered in onResume and removed in onPause. Its callback is empty, so quality changes
     * have no effect on the dialog.
     */
    private val connectionStateListener = object : ConnectionClassManager.ConnectionClassStateChangeListener {
        override fun onBandwidthStateChange(bandwidthState: ConnectionQuality) {
        }
    }

    companion object {
        const val TAG = "SpeedTestDialogFragment"

        @JvmStatic
        fun newInstance(): SpeedTestDialogFragment {
            return SpeedTestDialogFragment()
        }
    }
}
