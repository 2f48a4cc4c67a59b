/*
 * The addresses must be set before connect runs, since connect reads them on the printer thread.
 * connect and printModel launch in the given scope but run on printerThread, a dispatcher over one
 * single-thread executor. BxlPrinter's events and connect's result pass through report before they
 * reach the observer.
 */
package queq.hospital.counter.service.printer

import android.content.Context
import com.bixolon.bxl.BxlPrinter
import java.util.concurrent.Executors
import jpos.events.ErrorEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Drives the receipt printer for PrinterService: connects to one of the paired addresses, reports
 * its status and prints the models it is given. Every call to the printer runs in turn on one
 * thread of its own, so print jobs never interleave; statuses are reported on the scope's thread.
 */
class PrinterManager(context: Context, private val scope: CoroutineScope, private val printerName: String) {

    val bxlPrinter = BxlPrinter(context)

    private val printerExecutor = Executors.newSingleThreadExecutor()
    private val printerThread = printerExecutor.asCoroutineDispatcher()
    /**
     * Tried in list order; an empty list makes connect report false without opening anything.
     */
    private var addresses: List<String> = emptyList()
    private var observer: ((PrinterStatus) -> Unit)? = null

    init {
        bxlPrinter.setListener(object : BxlPrinter.Listener {
            // Codes other than the three handled here become PrinterStatus.Unknown.
            override fun onStatusUpdate(status: Int) {
                when (status) {
                    BxlPrinter.STATUS_POWER_ON -> report(PrinterStatus.PrinterEvent(PrinterEventType.POWER_ON))
                    BxlPrinter.STATUS_POWER_OFF -> report(PrinterStatus.PrinterEvent(PrinterEventType.POWER_OFF))
                    BxlPrinter.STATUS_OUTPUT_COMPLETE -> report(PrinterStatus.PrinterEvent(PrinterEventType.PRINTER_DONE))
                    else -> report(PrinterStatus.Unknown)
                }
            }

            override fun onError(event: ErrorEvent) {
                report(PrinterStatus.Error(event))
            }
        })
    }

    fun setMutableAddress(addresses: List<String>) {
        this.addresses = addresses
    }

    fun setObservableStatusPrinter(observer: (PrinterStatus) -> Unit) {
        this.observer = observer
    }

    /** Opens the first paired address the printer answers on. */
    fun connect() {
        scope.launch(printerThread) {
            // Stops at the first printerOpen that returns true. With [A, B] and A failing, B is
            // opened and address is B; if none opens, address is null.
            val address = addresses.firstOrNull { bxlPrinter.printerOpen(printerName, it) }
            Timber.i("PrinterManager: $printerName connected at $address")
            report(PrinterStatus.PrinterConnected(address != null))
        }
    }

    fun printModel(printModels: List<PrintModel>) {
        scope.launch(printerThread) {
            PrintModelCoroutine(PrinterManagerPrintModel(this@PrinterManager, printModels)).print()
        }
    }

    /** Closes the printer after the jobs already queued; the disconnection is reported at once. */
    fun disconnect() {
        printerExecutor.execute { bxlPrinter.printerClose() }
        // Tasks already queued, the close included, still run. A connect or printModel after this
        // finds the executor shut down, so a manager is not reused.
        printerExecutor.shutdown()
        // Called directly on the caller's thread, not through report, so the observer hears false
        // before the queued close has run.
        observer?.invoke(PrinterStatus.PrinterConnected(false))
    }

    private fun report(status: PrinterStatus) {
        // The observer is read when this coroutine runs on the scope's dispatcher, not when report
        // is called.
        scope.launch { observer?.invoke(status) }
    }
}
