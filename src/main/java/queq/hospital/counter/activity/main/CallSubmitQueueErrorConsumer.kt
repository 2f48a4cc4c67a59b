/*
 * Turns an error from the submit call into user feedback, with the first matching exception type
 * deciding the response. An invalid token gets an alert whose button calls invalidToken on the
 * activity. A timeout gets a short toast of the exception message. Unknown-host and connection
 * errors share one failure text, while SSL errors and everything else share a server-not-returning
 * text.
 */
package queq.hospital.counter.activity.main

import android.content.DialogInterface
import android.widget.Toast
import com.connect.service.TokenException
import io.reactivex.functions.Consumer
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.main.QueueActivity
import queq.hospital.counter.helper.Service
import service.library.app.DialogCreate

internal class CallSubmitQueueErrorConsumer(private val activity: QueueActivity) : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        if (e is TokenException) {
            // Only this alert is built on the activity itself; the other branches use
            // Service.context.
            DialogCreate.Alert(activity,
                activity.getString(R.string.text_alert_invalid_token), "LogIn",
                DialogInterface.OnClickListener { dialog, which ->
                    activity.invalidToken(activity)
                })
        } else if (e is SocketTimeoutException) {
            // The toast shows the exception's own message, which may be null.
            Toast.makeText(Service.context, e.message, Toast.LENGTH_SHORT).show()
        }else if (e is UnknownHostException) {
            DialogCreate.Alert(
                Service.context,
                Service.context?.getString(R.string.text_dialog_failed)
            )
        }else if (e is SSLException) {
            DialogCreate.Alert(
                Service.context,
                Service.context?.getString(R.string.text_dialog_servernotreturn)
            )
        }else if (e is ConnectException) {
            // Any other Throwable falls through to a general server alert below.
            DialogCreate.Alert(
                Service.context,
                Service.context?.getString(R.string.text_dialog_failed)
            )
        }else {
            // Any Throwable not matched above, including null, ends here.
            DialogCreate.Alert(
                Service.context,
                Service.context?.getString(R.string.text_dialog_servernotreturn)
            )
        }
    }

}
