/*
 * When a dialog is dismissed, cancels any pending posts of the runnable on the handler.
 */
package queq.hospital.counter.common

import android.content.DialogInterface
import android.os.Handler

class DismissCallbackRemover(private val handler: Handler, private val runnable: Runnable) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) = handler.removeCallbacks(runnable)
}
