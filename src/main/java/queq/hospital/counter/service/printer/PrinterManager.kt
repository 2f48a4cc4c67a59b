package queq.hospital.counter.service.printer

import android.content.Context

/**
 * Drives the receipt printer for PrinterService: connects to one of the paired addresses, reports
 * its status and prints the models it is given.
 */
class PrinterManager(private val context: Context, private val listener: PrinterService, private val printerName: String) {

    private var addresses: List<String> = emptyList()
    private var observer: ((PrinterStatus) -> Unit)? = null

    fun setMutableAddress(addresses: List<String>) {
        this.addresses = addresses
    }

    fun setObservableStatusPrinter(observer: (PrinterStatus) -> Unit) {
        this.observer = observer
    }

    fun connect() {
    }

    fun printModel(prints: List<PrintModel>) {
    }

    fun disconnect() {
    }
}
