/*
 * When run, dismisses the success dialog, but only if it is still showing.
 */
package queq.hospital.counter.activity

import queq.hospital.counter.dialog.QueqSuccessDialog

class QueqSuccessDismissRunnable(private val queqSuccessDialog: QueqSuccessDialog) : Runnable {
    override fun run() {
        if (queqSuccessDialog.isShowing)
            queqSuccessDialog.dismiss()
    }

}
