/*
 * A shared, stateless click listener that just dismisses whichever dialog it is attached to.
 */
package queq.hospital.counter.activity.main

import android.content.DialogInterface

internal object LoadDataPrintQueueDismiss3 : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
