/*
 * When the dialog is dismissed, this removes any pending posts of the given runnable from the
 * handler, so a queued run no longer fires afterwards.
 */
package queq.hospital.counter.activity.ui.main

import android.content.DialogInterface
import android.os.Handler

internal class ShowLoadingDismissListener(
    private val handler: Handler,
    private val runnable: Runnable
)
    : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        handler.removeCallbacks(runnable)
    }
}
