/*
 * Builds and shows platform AlertDialogs with one or two buttons. Each button dismisses the dialog
 * on click, and in three of the helpers it then runs a caller's callback. The fixed OK label comes
 * from GlobalSharePref.languageConfigFile. Every helper calls show() before getButton, because the
 * buttons are only laid out once the dialog is shown. It then turns off all-caps so each label
 * appears exactly as given.
 */
package queq.hospital.counter.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.Button

fun alertDialogPositive(context: Context, message: String) {
    val alertDialog: AlertDialog = AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(
            GlobalSharePref.languageConfigFile.alert_dialog.txt_dialog_ok,
            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        .create()
    alertDialog.show()
    // Fetches the positive button, the only one set on this dialog.
    val negativeButton: Button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
    negativeButton.isAllCaps = false
}
/**
 * The dialog can't be closed by the back key or an outside touch, and the OK label sits in the
 * negative slot.
 */
fun alertDialogNegative(context: Context, message: String) {
    val alertDialog: AlertDialog = AlertDialog.Builder(context)
        .setMessage(message)
        .setCancelable(false)
        .setNegativeButton(
            GlobalSharePref.languageConfigFile.alert_dialog.txt_dialog_ok,
            DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        .create()
    alertDialog.show()
    val negativeButton: Button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
    negativeButton.isAllCaps = false
}
/**
 * The dialog can't be cancelled, so the user must tap OK; it dismisses first and then invokes
 * callBack.
 */
fun alertDialogLogin(
    context: Context,
    message: String,
    callBack: () -> Unit
) {
    val alertDialog: AlertDialog = AlertDialog.Builder(context)
        .setMessage(message)
        .setCancelable(false)
        .setNegativeButton(
            GlobalSharePref.languageConfigFile.alert_dialog.txt_dialog_ok,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                callBack()
            })
        .create()
    alertDialog.show()
    val negativeButton: Button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
    negativeButton.isAllCaps = false
}
/**
 * The dialog is cancellable, so back or an outside touch closes it without calling callBack; only
 * the button runs it.
 */
fun alertDialog1Button(
    context: Context,
    message: String,
    msgBtnNegative: String,
    callBack: () -> Unit
) {
    val alertDialog: AlertDialog = AlertDialog.Builder(context)
        .setMessage(message)
        .setNegativeButton(
            msgBtnNegative,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                callBack()
            })
        .create()
    alertDialog.show()
    val negativeButton: Button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
    negativeButton.isAllCaps = false
}
/**
 * For example, alertDialog2Button(ctx, "Delete?", "No", "Yes") { … } runs the block only when
 * "Yes" is tapped; "No" or cancelling just dismisses.
 */
fun alertDialog2Button(
    context: Context,
    message: String,
    msgBtnNegative: String,
    msgBtnPositive: String,
    callBack: () -> Unit
) {
    val alertDialog: AlertDialog = AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(
            msgBtnPositive,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                callBack()
            })
        .setNegativeButton(msgBtnNegative, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        .create()
    alertDialog.show()
    val positiveButton: Button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
    positiveButton.isAllCaps = false
    val negativeButton: Button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
    negativeButton.isAllCaps = false
}
