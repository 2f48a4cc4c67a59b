/*
 * Ties a Handler's pending runnable to a dialog. Dismissing the dialog in any way removes every
 * queued post of that runnable instance, but a run already in progress is not stopped.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import android.content.DialogInterface
import android.os.Handler

/**
 * Stops the pending runnable when the progress dialog is dismissed, so it cannot fire after the
 * dialog is gone.
 */
class RemoveCallbacksOnDismiss(private val handler: Handler,
                                            private val runnable: Runnable): DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        handler.removeCallbacks(runnable)
    }
}
