/*
 * On dialog dismissal, removes the runnable from the handler so that, if it is still queued, it
 * does not run afterwards.
 */
package queq.hospital.counter.activity.setting

import android.content.DialogInterface
import android.os.Handler

class ProgressDialogDismissListener(
    private val handler: Handler,
    private val runnable: Runnable
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        handler.removeCallbacks(runnable)
    }
}
