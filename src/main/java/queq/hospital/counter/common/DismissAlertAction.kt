/*
 * Zero-argument callback that dismisses the wrapped DialogAlertHN when it is invoked.
 */
package queq.hospital.counter.common

import queq.hospital.counter.dialog.DialogAlertHN

class DismissAlertAction(private val alertHN: DialogAlertHN) : () -> Unit {
    override fun invoke() = alertHN.dismiss()
}
