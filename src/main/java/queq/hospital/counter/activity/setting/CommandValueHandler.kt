/*
 * Reacts only when the value equals "command": it opens DialogCommand and branches on the label
 * the dialog reports when it is dismissed. "test speed" shows the speed test fragment, "login"
 * clears stored session data and returns to LoginActivity, and "success" shows a confirmation
 * alert and refreshes the activity's title, print queue and message queue lists with the command
 * value. Any other label does nothing.
 */
package queq.hospital.counter.activity.setting

import android.content.DialogInterface
import android.content.Intent
import com.connect.service.DialogCreate
import com.orhanobut.hawk.Hawk
import queq.hospital.counter.activity.LoginActivity
import queq.hospital.counter.activity.ui.setting.SettingActivity
import queq.hospital.counter.dialog.DialogCommand
import queq.hospital.counter.dialog.SpeedTestDialogFragment
import queq.hospital.counter.helper.AutoLogin
import queq.hospital.counter.helper.MultiStation
import queq.hospital.counter.helper.SetParameter

class CommandValueHandler(private val activity: SettingActivity) : (String) -> Unit {

    override fun invoke(value: String) {
        if (value == "command") {
            val dialog = DialogCommand(activity)
            dialog.show()
            // The listener is attached after show() and receives both the clicked label and a
            // command value; only the "success" branch uses the command.
            dialog.setDialogDismissListener { clickListener, command ->
                when (clickListener) {
                    "test speed" -> {
                        SpeedTestDialogFragment.newInstance()
                            .show(activity.supportFragmentManager, "SpeedTestDialogFragment")
                    }
                    "login" -> {
                        // Preferences, the station name map, the stored language name and user
                        // token, and the saved parameters are all cleared before the auth file is
                        // read again.
                        activity.getPref().clearAll()
                        MultiStation.stationNameById.clear()
                        Hawk.delete("PREF_LANG_NAME")
                        Hawk.delete("PREF_USER_TOKEN")
                        SetParameter.deleteParam()
                        MultiStation.server = 2
                        val resultFromAuth = AutoLogin().readAuthFile()
                        // The auth file is read as comma-separated fields, with the language
                        // code and name the last two, so a comma in the password does not shift
                        // them; a line of fewer than six fields keeps the current language.
                        val authSplit = resultFromAuth.split(",".toRegex())
                            .toTypedArray()
                        if (authSplit.size >= 6) {
                            MultiStation.languageName = authSplit[authSplit.size - 1]
                            MultiStation.languageCode = authSplit[authSplit.size - 2]
                        }
                        // CLEAR_TOP together with SINGLE_TOP reuses a LoginActivity already in the
                        // task and drops the activities above it, instead of stacking a new one;
                        // finish() then closes this screen.
                        val startIntent = Intent(activity, LoginActivity::class.java)
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        activity.previousActivity(startIntent, 0)
                        activity.finish()
                    }
                    "success" -> {
                        // The OK listener is empty, so the alert only informs the user, and the
                        // list refreshes below do not wait for it.
                        DialogCreate(activity).Alert(MultiStation.languageConfigFile.alert_dialog.command_success,
                            MultiStation.languageConfigFile.alert_dialog.txt_dialog_ok,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                }
                            })
                        // All three refreshes are called with true, and the two queue lists are
                        // also given the command value from the dialog.
                        activity.setListTitle(true)
                        activity.setListPrintQueue(true, command)
                        activity.setListMessageQueue(true, command)
                    }
                }
            }
        }
    }
}
