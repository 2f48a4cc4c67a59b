/*
 * Handles the reply to a queue submit. On a success code it works out a customer level name, loads
 * the print language file and may broadcast a local print intent. The language load and broadcast
 * run in a coroutine on the activity's lifecycle scope. Whether printing happens is read from
 * SetParameter, and the language choices are read from MultiStation. Any failure code ends in a
 * dismissable alert instead.
 */
package queq.hospital.counter.activity.main

import android.content.DialogInterface
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.connect.service.CheckResult
import com.connect.service.DialogCreate
import io.reactivex.functions.Consumer
import kotlinx.coroutines.launch
import queq.hospital.counter.helper.MultiStation
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.responsemodel.M_Submit_Response
import queq.hospital.counter.utils.matchCustomerLevel
import queq.hospital.counter.utils.readLanguageFile
import timber.log.Timber

internal class CallSubmitQueueConsumer(private val activity: QueueActivity, private val roomName: String) : Consumer<M_Submit_Response> {
    override fun accept(response: M_Submit_Response) {
        // Only codes accepted by CheckResult.checkSusscess take the print path; every other code,
        // including null, goes to the alert branch below.
        if (CheckResult.checkSusscess(response.return_code)) {
            var levelName: String? = ""
            // A null or empty name from the server falls back to matchCustomerLevel on the level
            // id; a non-empty name is used as sent.
            if (response?.customer_level_name.isNullOrEmpty())
                levelName = matchCustomerLevel(response?.customer_level_id)
            else
                levelName = response?.customer_level_name

            response?.let {
                // Work launched in lifecycleScope is cancelled once the activity is destroyed, so
                // a late reply may never reach the print broadcast.
                activity.lifecycleScope.launch {
                    if (!MultiStation.masterConfigFile?.lang.isNullOrEmpty()) {
                        // Each entry whose code equals printLangCode triggers its own read, so
                        // duplicates read more than once; if none match, no file is read and
                        // printing still goes ahead.
                        MultiStation.masterConfigFile?.lang?.forEach { data ->
                            if (data.code == MultiStation.printLangCode) {
                                // The file path is the text after the first "hp" in the link; if
                                // "hp" is absent, substringAfter returns the whole link.
                                val languageFile = data.link.substringAfter("hp")
                                activity.readLanguageFile(activity.folderName, languageFile)
                                Timber.i("languageCodePrint: ${MultiStation.printLangCode}")
                                Timber.i("languageCodeFile: ${MultiStation.languageCode}")
                            }
                        }
                    } else {
                        // With no language list configured, a fixed default file is read instead.
                        activity.readLanguageFile(activity.folderName, "/nurse_counter_th.txt")
                    }

                    // In "department" mode the ticket is always printed; in other modes it prints
                    // only when printQueueNoRoom is set.
                    if (SetParameter.submitQueue == "department") {
                        val intent = Intent("queq.hospital.counter.ACTION_PRINT")
                        intent.putExtra("isPrint",true)
                        intent.putExtra("station", response.station_name)
                        intent.putExtra("HNNumber", response.hn_codex)
                        intent.putExtra("customerLevelName", levelName)
                        // The whole response rides along as an extra, which putExtra accepts only
                        // for Serializable or Parcelable values.
                        intent.putExtra("mSubmit", response)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
                    } else {
                        if (SetParameter.printQueueNoRoom){
                            val intent = Intent("queq.hospital.counter.ACTION_PRINT")
                            intent.putExtra("isPrint",true)
                            intent.putExtra("station", response.station_name)
                            intent.putExtra("HNNumber", response.hn_codex)
                            intent.putExtra("customerLevelName", levelName)
                            intent.putExtra("mSubmit", response)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            // The room name is stored in preferences only on this branch, just
                            // before the broadcast.
                            activity.pref.insertRoomName(roomName)
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
                        }
                    }
                }
            }

            // These logs run right after the coroutine is launched, so they may show language
            // values from before the load above finishes.
            Timber.i("LoadSubmitQueue ---> : ")
            Timber.i("ConfigFile: " + MultiStation.languageConfigFile?.main_page?.txt_menu_refresh)
            Timber.i("ConfigFilePrint: " + MultiStation.languageConfigFilePrint?.main_page?.txt_menu_refresh)
            Timber.i("ChangePrint: " + MultiStation.changePrintLang)
        } else {

            // For "9999" the alert shows the server's own code and message; any other failure code
            // shows a fixed queue-type message.
            when (response?.return_code) {
                "9999" -> {
                    DialogCreate(activity).Alert(
                        response?.return_code + ": " + response?.return_message,
                        MultiStation.languageConfigFile?.alert_dialog?.txt_yes,
                        DialogInterface.OnClickListener { dialogInterface, i -> dialogInterface.dismiss() })
                }
                else -> {
                    DialogCreate(activity).Alert(
                        "not set Queue Type\n(queueType = -1)",
                        MultiStation.languageConfigFile?.alert_dialog?.txt_yes,
                        DialogInterface.OnClickListener { dialogInterface, i -> dialogInterface.dismiss() })
                }
            }
        }

    }

}
