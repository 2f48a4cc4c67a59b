/*
 * Runs an Android service that owns one PrinterManager, connects it to the printer named in shared
 * preferences, and relays the printer's status updates. Each status is reposted on the default
 * EventBus and mirrored into GlobalSharePref flags for connection and print completion. Print jobs
 * travel the other way: a PrinterWrapper posted on EventBus is handed to the manager. onCreate
 * must run first, because it registers the subscriber and builds the manager that the subscriber
 * and onDestroy use.
 */
package queq.hospital.counter.service.printer

import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.CoroutineContext
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import queq.hospital.counter.utils.GlobalSharePref
import timber.log.Timber

class PrinterService : Service(), CoroutineScope {

    /**
     * Coroutines started in this scope are children of this job, so cancelling it in onDestroy
     * cancels them, and they run on the main thread.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Reading this before onCreate assigns it throws IllegalStateException.
     */
    private var printerManager: PrinterManager by Delegates.notNull()
    /**
     * Resolved once on first use, without synchronization; it is null when the device reports no
     * Bluetooth adapter.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy(LazyThreadSafetyMode.NONE) {
        val bluetoothManager =
            getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    override fun onCreate() {
        super.onCreate()

        Timber.d("PrinterService: onCreate")

        EventBus.getDefault().register(this)

        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            stopSelf()
        }

        // Addresses of paired devices, given to the manager through setMutableAddress before
        // connect is called.
        val bondedDevices =
            bluetoothAdapter?.bondedDevices?.map { it.address }?.toHashSet() ?: hashSetOf("")

        printerName = GlobalSharePref.printerName

        printerManager = PrinterManager(baseContext, this, printerName)

        printerManager.setMutableAddress(bondedDevices.toList())

        printerManager.connect()

        // Every status is reposted on EventBus before the connection and done cases update
        // preferences.
        printerManager.setObservableStatusPrinter {
            EventBus.getDefault().post(it)
            when (it) {
                is PrinterStatus.PrinterConnected -> {
                    val status = if (it.isConnect) 1 else 0
                    // The field starts at -1, so the first report always writes: -1 then true
                    // gives 1 and writes, while a second true is skipped.
                    if (lastStatusConnected != status) {
                        GlobalSharePref.connectPrinter = it.isConnect
                        lastStatusConnected = status
                    }
                    // A dropped link also clears the print-complete flag.
                    if (!it.isConnect) GlobalSharePref.printComplete = false
                }
                is PrinterStatus.Error -> {
                    Timber.e("PrinterStatus: error code ${it.error.errorCode}")
                }

                is PrinterStatus.PrinterEvent -> {
                    Timber.i("PrinterStatus: $it")
                    if (it.eventType == PrinterEventType.PRINTER_DONE) GlobalSharePref.printComplete = true
                }

                else -> {
                    Timber.i("PrinterStatus: Unknown")
                }
            }
        }

    }

    /**
     * Holds -1 before any report, then 1 for connected and 0 for disconnected.
     */
    private var lastStatusConnected = -1

    private var printerName: String = ""

    /**
     * EventBus calls this when a PrinterWrapper is posted, on the posting thread by default.
     */
    @Subscribe
    fun observablePrintModel(wrapper: PrinterWrapper) {
        printerManager.printModel(wrapper.prints)
        Timber.i("data Print: observablePrintModel")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY
    }

    override fun onBind(p0: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregistering before disconnect stops new print requests from reaching a closed manager.
        EventBus.getDefault().unregister(this)

        stopServiceO()

        printerManager.disconnect()

        // Reset so readers of the preference see disconnected once the service ends.
        GlobalSharePref.connectPrinter = false
        job.cancel()
    }

    private fun stopServiceO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        } else {
            stopSelf()
        }
    }
}
