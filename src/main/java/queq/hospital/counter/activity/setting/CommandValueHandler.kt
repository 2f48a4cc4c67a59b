package queq.hospital.counter.activity.setting

import android.content.DialogInterface
import android.content.Intent
import com.connect.service.DialogCreate
import com.orhanobut.hawk.Hawk
import queq.hospital.counter.activity.LoginActivity
import queq.hospital.counter.dialog.DialogCommand
import queq.hospital.counter.dialog.SpeedTestDialogFragment
import queq.hospital.counter.helper.AutoLogin
import queq.hospital.counter.helper.MultiStation
import queq.hospital.counter.helper.SetParameter

class CommandValueHandler(private val activity: SettingActivity) : (String) -> Unit {

    override fun invoke(value: String) {
        // Any value other than "command" is ignored.
        if (value == "command") {
            val dialog = DialogCommand(activity)
            dialog.show()
            dialog.setDialogDismissListener { clickListener, command ->
                when (clickListener) {
                    "test speed" -> {
                        SpeedTestDialogFragment.newInstance()
                            .show(activity.supportFragmentManager, "SpeedTestDialogFragment")
                    }
                    "login" -> {
                        // Preferences, stored language, token and parameters are cleared before
                        // reading the auth file, so only the file's values survive into the new
                        // login.
                        activity.getPref().clearAll()
                        MultiStation.stationNameById.clear()
                        Hawk.delete("PREF_LANG_NAME")
                        Hawk.delete("PREF_USER_TOKEN")
                        SetParameter.deleteParam()
                        MultiStation.server = 2
                        val resultFromAuth = AutoLogin().readAuthFile()
                        // The auth file is read as comma-separated fields, with index 4 the
                        // language code and index 5 the language name; fewer than six fields
                        // throws here.
                        val authSplit = resultFromAuth.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        MultiStation.languageName = authSplit[5]
                        MultiStation.languageCode = authSplit[4]
                        val startIntent = Intent(activity, LoginActivity::class.java)
                        // CLEAR_TOP with SINGLE_TOP reuses an existing login screen and drops the
                        // screens above it, so this activity is finished right after.
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        activity.previousActivity(startIntent, 0)
                        activity.finish()
                    }
                    "success" -> {
                        DialogCreate(activity).Alert(MultiStation.languageConfigFile.alert_dialog.command_success,
                            MultiStation.languageConfigFile.alert_dialog.txt_dialog_ok,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                }
                            })
                        // The lists are refreshed as soon as the alert is shown, without waiting
                        // for the user to press OK.
                        activity.setListTitle(true)
                        activity.setListPrintQueue(true, command)
                        activity.setListMessageQueue(true, command)
                    }
                }
            }
        }
    }
}
