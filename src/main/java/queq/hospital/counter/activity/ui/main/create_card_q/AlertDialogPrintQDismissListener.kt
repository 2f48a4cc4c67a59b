/*
 * Cancels a runnable still pending on the Handler once the dialog this listener is attached to is
 * dismissed.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import android.content.DialogInterface
import android.os.Handler

class AlertDialogPrintQDismissListener(
    private val handler: Handler,
    private val runnable: Runnable,
) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        handler.removeCallbacks(runnable)
    }
}
