/*
 * Handles any RxJava error by showing an invalid-token alert whose "LogIn" button calls the
 * activity's invalidToken. The throwable is never inspected, so every error takes this path.
 */
package queq.hospital.counter.activity.setting

import android.content.DialogInterface
import com.connect.service.DialogCreate
import io.reactivex.functions.Consumer
import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.setting.SettingActivity

class InvalidTokenHandler(private val activity: SettingActivity) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        DialogCreate(activity).Alert(
            activity.getString(R.string.text_alert_invalid_token),
            "LogIn",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    activity.invalidToken(activity)
                }
            })
    }
}
