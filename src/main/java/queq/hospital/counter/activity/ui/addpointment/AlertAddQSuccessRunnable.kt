/*
 * Runs when the state dialog should close. It dismisses the dialog only if it is still showing,
 * then logs the success and the current print and file language settings from GlobalSharePref. A
 * run after the dialog has already closed does nothing and writes no logs.
 */
package queq.hospital.counter.activity.ui.addpointment

import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.utils.GlobalSharePref

import timber.log.Timber

class AlertAddQSuccessRunnable(
    private val stateDialog: StateDialog
) : Runnable {
    override fun run() {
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
