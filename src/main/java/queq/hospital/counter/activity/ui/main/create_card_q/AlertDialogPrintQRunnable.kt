/*
 * Runnable posted to a Handler that ends the print-progress dialog and hands over to the success
 * dialog, acting only while dialogPrint is still showing. When GlobalSharePref.changePrintLang is
 * set it first launches a coroutine that reloads the language file, then in a second coroutine
 * dismisses the dialog and calls dialogAddQSuccess with false for "transfer" and true otherwise.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.readLanguageFile
import timber.log.Timber

class AlertDialogPrintQRunnable(
    private val activity: PrintQueueActivity,
    private val dialogPrint: StateDialog,
    private val isTransfer: String
) : Runnable {

    override fun run() {
        if(dialogPrint.isShowing) {
            if (GlobalSharePref.changePrintLang){
                activity.apply {
                    lifecycleScope.launch {
                        var path: String
                        // With no language list in the master config, the path falls back to
                        // "/nurse_counter" + "_th.txt" = "/nurse_counter_th.txt".
                        if (GlobalSharePref.masterConfigFile.lang.isNullOrEmpty()){
                            val pathURL = "/nurse_counter"
                            val pathTH = "_th.txt"
                            path = "${pathURL}${pathTH}"
                            this@AlertDialogPrintQRunnable.activity.readLanguageFile(folderName, path)
                        }else{
                            GlobalSharePref.masterConfigFile.lang.forEach { item ->
                                if (item.code == GlobalSharePref.languageCode) {
                                    // Keeps the link text after the first "hp", so "a/hp/x.txt"
                                    // gives "/x.txt"; a link lacking "hp" is kept whole, and each
                                    // item with a matching code triggers its own read.
                                    path = item.link.substringAfter("hp")
                                    this@AlertDialogPrintQRunnable.activity.readLanguageFile(folderName, path)
                                }
                            }
                        }
                    }
                }
            }

            activity.run {
                lifecycleScope.launch {
                    dialogPrint.dismiss()
                    if (isTransfer == "transfer") dialogAddQSuccess(false)
                    else dialogAddQSuccess(true)
                }
                Timber.i("SuccessDialog ---> : Print Success")
                Timber.i("languageCodePrint: ${GlobalSharePref.printLangCode}")
                Timber.i("languageCodeUI: ${GlobalSharePref.languageCode}")
                Timber.i("ConfigFile: ${GlobalSharePref.languageConfigFile.main_page.txt_menu_refresh}")
                Timber.i("ConfigFilePrint: ${GlobalSharePref.languageConfigFilePrint.main_page.txt_menu_refresh}")
                Timber.i("ChangePrint: ${GlobalSharePref.changePrintLang}")
            }
        }
    }

}
