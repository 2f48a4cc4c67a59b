/*
 * Handles submit errors. A TokenException shows an invalid-token alert whose LogIn button calls
 * invalidToken, and every other throwable is dropped without a dialog.
 */
package queq.hospital.counter.activity

import android.content.DialogInterface
import com.connect.service.TokenException
import io.reactivex.functions.Consumer
import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.main.QueueActivity
import service.library.app.DialogCreate

class SubmitQueueErrorConsumer(private val activity: QueueActivity) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        if (t is TokenException)
            DialogCreate.Alert(activity, activity.getString(R.string.text_alert_invalid_token), "LogIn", DialogInterface.OnClickListener { dialog, which -> activity.invalidToken(activity) })
    }
}
