/*
 * Drives the printer-setting dialog on a bare activity. Picking a model and confirming stores it
 * in GlobalSharePref.printerName. The service started afterwards opens the printer with that
 * model, which its info page entry shows.
 */
package queq.hospital.counter.service.printer

import android.app.Activity
import android.view.View
import android.widget.NumberPicker
import com.bixolon.bxl.BxlPrinter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import queq.hospital.counter.R
import queq.hospital.counter.TestEnv
import queq.hospital.counter.dialog.DialogPrinterSetting
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.printerQueue
import queq.hospital.counter.utils.startPrinterService

/** Job 30: the printer settings choose the printer model, and its info button prints the printer's info page. */
@RunWith(RobolectricTestRunner::class)
class PrinterSettingTest {

    /**
     * The callback stands in for the host screen: it reacts only to "checkInfo", by queueing a
     * printer-info job.
     */
    private fun openSetting(activity: Activity): DialogPrinterSetting =
        DialogPrinterSetting(activity) {
            if (it == "checkInfo") printerQueue(PrinterWrapper(listOf(PrintModel.CheckInfoPrinter)), false)
        }.apply { showDialog {} }

    @Test
    fun theChosenModelIsTheOneThePrinterServiceConnects() {
        PrinterDevice.pair()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val setting = openSetting(activity)
        val picker = setting.findViewById<NumberPicker>(R.id.printerNamePicker)
        // Calls the picker's listener directly as if the user had moved to index 3; the test
        // expects that entry to be SPP-R310.
        shadowOf(picker).onValueChangeListener.onValueChange(picker, picker.value, 3)
        setting.findViewById<View>(R.id.btnConfirm).performClick()
        assertEquals("SPP-R310", GlobalSharePref.printerName)

        activity.startPrinterService()
        val service = PrinterDevice.createStartedService()
        TestEnv.waitFor { GlobalSharePref.connectPrinter }
        // Cleared after connecting so only the info page remains.
        BxlPrinter.PRINTED.clear()
        openSetting(activity).findViewById<View>(R.id.btnInfo).performClick()
        TestEnv.waitFor { BxlPrinter.PRINTED.isNotEmpty() }
        service.destroy()

        // The stub logs the model and address from the last printerOpen, so this exact list shows
        // the service opened the chosen model at the paired address.
        assertEquals(listOf("[CHECK HEALTH SPP-R310 ${PrinterDevice.ADDRESS}]"), BxlPrinter.PRINTED)
    }
}
