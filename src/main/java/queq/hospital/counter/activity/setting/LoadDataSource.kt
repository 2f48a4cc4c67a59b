/*
 * Sends a queue reset for one station through the given QueDataSource and tells the user how it
 * went with dialogs and toasts. resetQueue shows a progress dialog on subscribe, checks the return
 * code in map, shows a success alert and sends any error to handleError. An invalid-token code is
 * thrown as a TokenException so that it reaches handleError, which clears the stored login and
 * returns to LoginActivity. Each subscription is kept in compositeDisposable from BasePresenter.
 */
package queq.hospital.counter.activity.setting

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.widget.Toast

import com.connect.service.APPConfig
import com.connect.service.DialogCreate
import com.connect.service.TokenException
import com.orhanobut.hawk.Hawk

import io.reactivex.functions.Consumer

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

import queq.hospital.counter.R
import queq.hospital.counter.activity.LoginActivity
import queq.hospital.counter.activity.checker.que.QueDataSource
import queq.hospital.counter.common.BasePresenter
import queq.hospital.counter.common.View
import queq.hospital.counter.helper.SharedPref
import queq.hospital.counter.requestmodel.MStationID
import queq.hospital.counter.service.ServicesPrinter
import queq.hospital.counter.utils.checkSuccess

class LoadDataSource(private val context: Context, private val data: QueDataSource):
    BasePresenter<View>() {

    val pref: SharedPref by lazy { SharedPref(context) }

    /**
     * One ProgressDialog is built on first use and reused for every request, so showing and hiding
     * always act on the same instance.
     */
    private val dialogProgress by lazy {
        ProgressDialog(context)
    }

    fun resetQueue(stationID:Int){
        val d = data
        d.callResetQueue(MStationID(stationID))
            .doOnSubscribe {showProgressDialog(true)}
            .doAfterTerminate { showProgressDialog(false) }
            .map {
                when {
                    // Throwing inside map ends the stream with an error, so the success Consumer
                    // is skipped and handleError receives the TokenException.
                    it.return_code == APPConfig.RETURN_TOKEN_INVALID -> throw  TokenException("The auth token is invalid")
                    // Code 9999 only shows a toast and the response still passes on; the Consumer
                    // shows the success alert only if checkSuccess accepts the code.
                    it.return_code == "9999" -> Toast.makeText(context,"Internal Error",Toast.LENGTH_SHORT).show()
                }
                it
            }
            .subscribe(Consumer {
                if(checkSuccess(it.return_code)){
                    DialogCreate(context).Alert(context.getString(R.string.command_reset_queue_success))
                }
            },this::handleError)

            .apply {
                compositeDisposable.add(this)
            }


    }


    private fun handleError(i: Throwable) {
        if (i is TokenException) {
            // A TokenException with a null message gives an empty alert text.
            backLogin(i.message ?: "")
        } else if (i is SocketTimeoutException) {
            Toast.makeText(context, i.message, Toast.LENGTH_SHORT).show()
        } else if (i is UnknownHostException) {
            service.library.app.DialogCreate.Alert(context,context.getString(R.string.text_dialog_notconnect))
        } else if (i is SSLException) {
            service.library.app.DialogCreate.Alert(context,context.getString(R.string.text_dialog_failed))
        } else if (i is ConnectException) {
            // Errors of any other type end here without a message.
            service.library.app.DialogCreate.Alert(context,context.getString(R.string.text_dialog_failed))
        }
    }

    private fun backLogin(msg: String){
        // The cleanup runs only when the user presses OK: login data and the Hawk token are
        // removed and ServicesPrinter is stopped before LoginActivity starts.
        DialogCreate(context).Alert(msg,"OK",DialogInterface.OnClickListener{dialog, _ ->
            dialog.dismiss()

            pref.deleteDataLogin()
            Hawk.delete("PREF_USER_TOKEN")
            context.stopService(Intent(context,ServicesPrinter::class.java))
            val i = Intent(context,LoginActivity::class.java)
            context.startActivity(i)

        })
    }


    private fun showProgressDialog(isShow: Boolean) {
        if (isShow) {
            dialogProgress.apply {
                setMessage(this@LoadDataSource.context.getString(R.string.text_dialog_loading))
                setCancelable(false)
                show()
            }
        } else {
            // dismiss after a short delay; drop the pending dismiss if the dialog closes earlier
            val runnable = Runnable {
                if (dialogProgress.isShowing)
                    dialogProgress.dismiss()
            }
            // Handler() binds to the calling thread's Looper, so the hide path must run on a
            // thread that has one.
            val handler = Handler()
            dialogProgress.setOnDismissListener { handler.removeCallbacks(runnable) }
            handler.postDelayed(runnable, 2000)
        }
    }

}
