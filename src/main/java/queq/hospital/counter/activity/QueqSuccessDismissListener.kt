/*
 * When the dialog is dismissed, removes the pending runnable from the handler so it cannot fire
 * afterwards.
 */
package queq.hospital.counter.activity

import android.content.DialogInterface
import android.os.Handler

class QueqSuccessDismissListener(private val handler: Handler, private val runnable: Runnable) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        handler.removeCallbacks(runnable)
    }

}
