/*
 * On dismiss, this cancels whatever posts of the given runnable are still queued on the handler.
 */
package queq.hospital.counter.activity.ui.addpointment

import android.content.DialogInterface
import android.os.Handler

class AlertDialogStatePrintDismissListenerB(
    private val handler: Handler,
    private val runnable: Runnable
) : DialogInterface.OnDismissListener {
    override fun onDismiss(p0: DialogInterface?) {
        handler.removeCallbacks(runnable)
    }
}
