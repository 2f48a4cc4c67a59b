/*
 * Runs network speed tests and shows the results on a gauge and in text views. Button clicks start
 * SpeedTestSocket downloads or uploads on an RxJava io thread. The socket listener's progress and
 * completion reports are posted to the UI thread with runOnUiThread to move the gauge and fill in
 * rates and the current Facebook connection class. A download also starts DeviceBandwidthSampler,
 * which is stopped on completion or error, while this activity hears ConnectionClassManager state
 * changes only between onResume and onPause. On create, mobile networks also get a fixed bandwidth
 * range chosen from their subtype.
 */
package queq.hospital.counter.activity.ui.setting

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.facebook.network.connectionclass.ConnectionClassManager
import com.facebook.network.connectionclass.ConnectionQuality
import com.facebook.network.connectionclass.DeviceBandwidthSampler
import com.github.anastr.speedviewlib.SpeedView

import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.SpeedTestSocket
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.android.synthetic.main.check_bandwidth_activity.*

import queq.hospital.counter.R
import queq.hospital.counter.utils.BandwidthUtil

class CheckBandwidthActivity : AppCompatActivity(), ConnectionClassManager.ConnectionClassStateChangeListener {

    protected val compositeDisposable = CompositeDisposable()
    private lateinit var mConnectionClassManager: ConnectionClassManager
    private lateinit var mDeviceBandwidthSampler: DeviceBandwidthSampler
    /**
     * Holds the latest non-null quality from onBandwidthStateChange; the labels read
     * currentBandwidthQuality from the manager instead.
     */
    var mConnectionClass: ConnectionQuality = ConnectionQuality.UNKNOWN

    /**
     * Divisor from bit/s to Mbit/s. A power of ten always gives a terminating quotient, so divide
     * without a MathContext cannot hit a non-terminating expansion.
     */
    internal val MEGA_VALUE_PER_SECONDS = BigDecimal(1000000)


    /**
     * Called by ConnectionClassManager only while registered from onResume to onPause; null states
     * are ignored.
     */
    override fun onBandwidthStateChange(bandwidthState: ConnectionQuality?) {
        if (bandwidthState != null) {
            mConnectionClass = bandwidthState
            runOnUiThread {
            }
            Log.d("CheckBandwidthActivity",bandwidthState!!.name)
        }
    }

    /**
     * Lazy, so the lookup happens on first use in onCreate, after setContentView has built the
     * layout.
     */
    internal val speedView: SpeedView by lazy { findViewById<SpeedView>(R.id.speedView) }
    val speedTestSocket = SpeedTestSocket()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.check_bandwidth_activity)
        // Both are shared singletons, and the lateinit fields must be set here before onResume
        // registers the listener.
        mConnectionClassManager = ConnectionClassManager.getInstance()
        mDeviceBandwidthSampler = DeviceBandwidthSampler.getInstance()
        speedView.setWithTremble(false)
        speedView.setOnSpeedChangeListener { observer, isSpeedUp: Boolean, isByTremble: Boolean ->
            if (observer != null)
                Log.d("Speed", observer.currentIntSpeed.toString() + ", " + observer.currentSpeed + " ,+ isSpeedUp + " + isByTremble)
        }
        // Moves the gauge to 1 without any network transfer.
        btnStart.setOnClickListener { speedView.speedTo(1f) }

        btnStop.setOnClickListener {
            speedView.setWithTremble(false)
            speedView.stop()
        }

        // Registered once per activity. onProgress updates the gauge live, and onCompletion writes
        // the final figures and ends download sampling.
        speedTestSocket.addSpeedTestListener(object : ISpeedTestListener {
            override fun onCompletion(report: SpeedTestReport?) {
                // Called when download/upload is finished
                if (report != null) {
                    BandwidthUtil.logFinishedTask(report.speedTestMode, report.totalPacketSize, report.transferRateBit, report.transferRateOctet)
                    runOnUiThread {
                        // For example, 12,345,678 bit/s divided by 1,000,000 is 12.345678, and
                        // scale 3 with RoundingMode.UP gives 12.346.
                        val progressInPercent = report.transferRateBit.divide(MEGA_VALUE_PER_SECONDS).setScale(3, RoundingMode.UP).toFloat();
                        speedView.setWithTremble(false)
                        speedView.speedTo(progressInPercent)
                        tvOctet.text = "rate in octet/s : " + report.transferRateOctet
                        tvBit.text = " " + progressInPercent + " Mbit/second"
                        val classType = mConnectionClassManager.currentBandwidthQuality.name
                        tvFbTest.text = "Fb Network Complete: $classType"
                        // Ends the sampling that btnTestDownload started; the upload path never
                        // starts it.
                        mDeviceBandwidthSampler.stopSampling()
                    }
                }
            }

            override fun onError(speedTestError: SpeedTestError?, errorMessage: String?) {
            }

            override fun onProgress(percent: Float, report: SpeedTestReport?) {
                if (report != null) {

                    BandwidthUtil.logSpeedTestReport(report)
                    runOnUiThread {

                        // Same Mbit/s conversion as on completion, so the gauge tracks the running
                        // rate.
                        val progressInPercent = report.transferRateBit.divide(MEGA_VALUE_PER_SECONDS).setScale(3, RoundingMode.UP).toFloat();
                        speedView.speedTo(progressInPercent)
                        tvProgress.text = "progress: $percent"
                        tvProgressOctet.text = "rate in octet/s : " + report.transferRateOctet
                        tvProgressBit.text = " " + progressInPercent + " Mbit/second"
                        val classType = mConnectionClassManager.currentBandwidthQuality.name
                        tvFbTest.text = "Fb Network : $classType"
                    }
                }
            }
        }
        )
        // Sampling starts before the transfer so the sampler can see its traffic. fromCallable
        // runs the startDownload call on an io thread, and the error branch stops sampling. The
        // subscription joins compositeDisposable so onDestroy can clear it.
        btnTestDownload.setOnClickListener {
            mDeviceBandwidthSampler.startSampling()
            compositeDisposable.add(Flowable.fromCallable {
                speedTestSocket.startDownload("https://speedtest.example/5M.iso")
            }.subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe({ _ ->
                Log.d("CheckBandwidthActivity2",mConnectionClassManager.currentBandwidthQuality.toString())
            }, { throwable ->
                DeviceBandwidthSampler.getInstance().stopSampling()
            }
            ))
        }
        btnTestUpload.setOnClickListener {
            compositeDisposable.add(Flowable.fromCallable {
                // Uploads with a size argument of 1,000,000, off the main thread. This path does
                // not touch the bandwidth sampler.
                speedTestSocket.startUpload("http://ipv4.ikoula.testdebit.info/", (1000000).toInt())
            }.subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe())
        }


        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The safe call makes a missing active network fall through. Only mobile networks set
        // tvMobile, and other types leave it unchanged.
        when (manager.activeNetworkInfo?.type) {
            ConnectivityManager.TYPE_MOBILE -> {
                // Known subtypes map to fixed range labels, and any other subtype shows its raw
                // integer code.
                when (manager.activeNetworkInfo.subtype) {
                    TelephonyManager.NETWORK_TYPE_EDGE// ~ 50-100 kbps
                    -> tvMobile.text = "mobile network: Bandwidth between 50-100 kbps"
                    TelephonyManager.NETWORK_TYPE_CDMA// ~ 14-64 kbps
                    -> tvMobile.text = "mobile network: Bandwidth between 14-64 kbps"
                    TelephonyManager.NETWORK_TYPE_EVDO_A// ~ 600-1400 kbps
                    -> tvMobile.text = "mobile network: Bandwidth between 600-1400 kbps"
                    TelephonyManager.NETWORK_TYPE_EVDO_0// ~ 400-1000 kbps
                    -> tvMobile.text = "mobile network: Bandwidth between 400-1000 kbps"
                    TelephonyManager.NETWORK_TYPE_GPRS// ~ 100 kbps
                    -> tvMobile.text = "mobile network: Bandwidth between 100 kbps and below"
                    else -> {
                        tvMobile.text = "mobile network: " + manager.activeNetworkInfo.subtype

                    }
                }
            }


        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with remove in onPause, so state changes arrive only while the screen is in
        // front.
        mConnectionClassManager.register(this)
    }

    override fun onPause() {
        super.onPause()
        // Waits for the socket to shut down, so a running test ends when the screen is left.
        speedTestSocket.shutdownAndWait()
        mConnectionClassManager.remove(this)
    }

    override fun onDestroy() {
        // Clears the pending download and upload subscriptions before the activity is torn down.
        compositeDisposable.clear()
        super.onDestroy()
    }
}
