/*
 * On dismissal of the print dialog, cancels the queued runnable and then, in the activity's
 * lifecycle scope, calls dialogAddQSuccess with false when isTransfer is "transfer" and true for
 * any other value.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import android.content.DialogInterface
import android.os.Handler
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class AlertDialogPrintQTransferDismissListener(
    private val activity: PrintQueueActivity,
    private val handler: Handler,
    private val runnable: Runnable,
    private val isTransfer: String
) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        handler.removeCallbacks(runnable)
        activity.run {
            lifecycleScope.launch {
                if (isTransfer == "transfer") dialogAddQSuccess(false)
                else dialogAddQSuccess(true)
            }
        }
    }
}
