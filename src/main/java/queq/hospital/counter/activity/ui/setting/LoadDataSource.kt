/*
 * Resets one station's queue through QueDataSource and turns the server's reply into user
 * feedback. resetQueue shows a progress dialog while the call runs, then screens the return code
 * in map: codes other than "0000" and "9999" become an exception, and "9999" shows a toast. Errors
 * go to handleError, which picks a toast or dialog by exception type, or to backLogin, which
 * clears the stored token and reopens login. The subscription is added to compositeDisposable, so
 * BasePresenter controls when it is disposed.
 */
package queq.hospital.counter.activity.ui.setting

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.widget.Toast
import com.orhanobut.hawk.Hawk
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import queq.hospital.counter.R
import queq.hospital.counter.activity.LoginActivity
import queq.hospital.counter.activity.ui.checkqueue.examination.QueDataSource
import queq.hospital.counter.common.BasePresenter
import queq.hospital.counter.common.View
import queq.hospital.counter.requestmodel.MStationID
import queq.hospital.counter.service.printer.PrinterService
import queq.hospital.counter.utils.alertDialogLogin
import queq.hospital.counter.utils.alertDialogNegative
import queq.hospital.counter.utils.checkSuccess

class LoadDataSource(private val context: Context, private val data: QueDataSource): BasePresenter<View>(){

    /**
     * Built on first use and then shared by every resetQueue call, so overlapping calls show and
     * hide the same dialog.
     */
    private val dialogProgress by lazy { ProgressDialog(context) }

    fun resetQueue(stationID: Int){
        compositeDisposable.add(data.callResetQueue(MStationID(stationID))
            .doOnSubscribe { showProgressDialog(true) }
            .doAfterTerminate { showProgressDialog(false) }
            .map {
                when {
                    // Worked cases: "0000" passes unchanged, "9999" passes on to the toast below,
                    // and "1234" throws.
                    it.return_code != "0000" && it.return_code != "9999" -> {
                        // Every return code other than "0000" and "9999" ends up here, and handleError matches this
                        // exact message text to send the user back to login. Change both strings
                        // together.
                        throw Exception("The auth token is invalid")
                    }
                }
                when{
                    // "9999" does not throw, so the response still reaches subscribe with the
                    // toast already shown.
                    it.return_code == "9999" -> {
                        Toast.makeText(context,"Internal Error", Toast.LENGTH_SHORT).show()
                    }
                }
                it
            }.subscribe({
                // The success dialog appears only when checkSuccess accepts the code.
                if (it.return_code.checkSuccess()) {
                    context.apply {
                        alertDialogNegative(this, context.getString(R.string.command_reset_queue_success))
                    }
                }
            }, ::handleError))
    }

    private fun handleError(it : Throwable){
        // The specific network exceptions come first because they are all Exception subclasses and
        // the last branch would catch them. Any other Exception is ignored unless its message
        // matches exactly, and a Throwable that is not an Exception is ignored too.
        when(it){
            is SocketTimeoutException -> {
                Toast.makeText(context,it.message, Toast.LENGTH_SHORT).show()
            }
            is UnknownHostException -> {
                context.apply {
                    alertDialogNegative(this, context.getString(R.string.text_dialog_servernotreturn))
                }
            }
            is SSLException ->{
                context.apply {
                    alertDialogNegative(this, context.getString(R.string.text_dialog_servernotreturn))
                }
            }
            is ConnectException ->{
                context.apply {
                    alertDialogNegative(this, context.getString(R.string.text_dialog_failed))
                }
            }
            is Exception -> {
                when(it.message){
                    "The auth token is invalid" -> {
                        // The message matched a literal above, so it is never null here.
                        backLogin(it.message ?: "")
                    }
                }
            }
        }
    }

    private fun backLogin(msg :String){
        context.apply {
            // The block runs from the login dialog: it deletes the saved token, stops
            // PrinterService, then opens LoginActivity.
            alertDialogLogin(this, msg){
                Hawk.delete("PREF_USER_TOKEN")
                stopService(Intent(this, PrinterService::class.java))
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
    }

    private fun showProgressDialog(isLoading: Boolean){
        if(isLoading){
            context.apply {
                dialogProgress.setMessage(getString(R.string.text_dialog_loading))
                dialogProgress.setCancelable(false)
                dialogProgress.show()
            }
        } else {
            // Dismiss after a short delay; drop the pending dismiss if the dialog closes earlier
            val runnable = Runnable { if(dialogProgress.isShowing){dialogProgress.dismiss()} }
            // Handler() uses the calling thread's looper, so this must run on a thread that has
            // one.
            val handler = Handler()
            // Each call replaces the previous dismiss listener, so only the latest pending
            // runnable is removed.
            dialogProgress.setOnDismissListener{handler.removeCallbacks(runnable)}
            // If the call ends at t=0 and the dialog is still open at t=2000 ms, it is dismissed
            // then.
            handler.postDelayed(runnable, 2000)
        }
    }
}
