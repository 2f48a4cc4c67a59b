/*
 * When the dialog closes, this removes any pending posts of the runnable from the handler, so that
 * step cannot fire later.
 */
package queq.hospital.counter.activity.ui.addpointment

import android.content.DialogInterface
import android.os.Handler

class AlertDialogStatePrintDismissListenerA(
    private val handler: Handler,
    private val runnable: Runnable
    ) : DialogInterface.OnDismissListener {
        override fun onDismiss(di: DialogInterface?) {
            // This only drops queued posts of this exact runnable instance.
            handler.removeCallbacks(runnable)
        }
    }
