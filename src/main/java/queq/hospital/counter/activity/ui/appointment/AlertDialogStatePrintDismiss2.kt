/*
 * Dismiss listener that drops pending posts of the given runnable from the handler once the dialog
 * closes.
 */
package queq.hospital.counter.activity.ui.appointment

import android.content.DialogInterface
import android.os.Handler

class AlertDialogStatePrintDismiss2(
    private val handler: Handler,
    private val runnable: Runnable
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        handler.removeCallbacks(runnable)
    }
}
