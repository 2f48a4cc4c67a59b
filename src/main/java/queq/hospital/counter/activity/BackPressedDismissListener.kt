/*
 * Dismisses the dialog when its button is pressed; the dialog must be non-null.
 */
package queq.hospital.counter.activity

import android.content.DialogInterface

object BackPressedDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }

}
