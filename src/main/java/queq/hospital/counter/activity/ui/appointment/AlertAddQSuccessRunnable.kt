/*
 * When run, closes the given StateDialog if it is still showing, then logs the print and display
 * language codes, their config files and the change-print flag from GlobalSharePref.
 */
package queq.hospital.counter.activity.ui.appointment

import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.utils.GlobalSharePref

import timber.log.Timber

class AlertAddQSuccessRunnable(private val stateDialog: StateDialog) : Runnable {
    override fun run() {
        run {
            // If the dialog is already gone, nothing is dismissed or logged, so a late run has no
            // effect.
            if (stateDialog.isShowing) {

                stateDialog.dismiss()
                Timber.i("SuccessDialog ---> : Add Queue Success")
                Timber.i("languageCodePrint: ${GlobalSharePref.printLangCode}")
                Timber.i("languageCodeFile: ${GlobalSharePref.languageCode}")
                Timber.i("ConfigFile: ${GlobalSharePref.languageConfigFile.main_page.txt_menu_refresh}")
                Timber.i("ConfigFilePrint: ${GlobalSharePref.languageConfigFilePrint.main_page.txt_menu_refresh}")
                Timber.i("ChangePrint: ${GlobalSharePref.changePrintLang}")
            }
        }
    }
}
