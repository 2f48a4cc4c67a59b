/*
 * Test helper for the printer path, and its calls must come in order. pair() makes Robolectric's
 * Bluetooth adapter report one bonded device. createStartedService() turns the app's last start
 * request into a running PrinterService, and print() then posts jobs and reads back the BxlPrinter
 * stub's log.
 */
package queq.hospital.counter.service.printer

import android.bluetooth.BluetoothAdapter
import com.bixolon.bxl.BxlPrinter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import queq.hospital.counter.TestEnv
import queq.hospital.counter.utils.printerQueue

/** The paired Bluetooth printer of a device, and the host's part in starting the printer service. */
object PrinterDevice {
    const val ADDRESS = "00:11:22:33:44:55"

    fun pair() {
        @Suppress("DEPRECATION")
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Marks the device as bonded so a service looking among paired devices finds this printer.
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(ADDRESS)))
    }

    /** Creates the service the app last asked to start, as the system would. */
    fun createStartedService(): ServiceController<PrinterService> {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
            ?: error("the printer service was not started")
        return Robolectric.buildService(PrinterService::class.java, intent).create().startCommand(0, 1)
    }

    /**
     * Posts the models through printerQueue and returns what the printer printed for them: a
     * printer-info request queued after them marks the end of the job.
     */
    fun print(vararg models: PrintModel): List<String> {
        BxlPrinter.PRINTED.clear()
        printerQueue(PrinterWrapper(models.toList()), false)
        printerQueue(PrinterWrapper(listOf(PrintModel.CheckInfoPrinter)), false)
        // Relies on jobs running in the order posted. The marker also pushes out any unterminated
        // text line, which the stub writes only when its next entry is recorded.
        TestEnv.waitFor { printed().any { it.startsWith("[CHECK HEALTH") } }
        return printed().takeWhile { !it.startsWith("[CHECK HEALTH") }
    }

    /** A copy of what was printed so far: the printer's thread keeps adding to the list. */
    private fun printed(): List<String> = synchronized(BxlPrinter.PRINTED) { BxlPrinter.PRINTED.toList() }
}
