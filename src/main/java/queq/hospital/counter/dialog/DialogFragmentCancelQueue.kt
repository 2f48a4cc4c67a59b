/*
 * Shows a full-screen dialog where the user picks a reason for cancelling a queue appointment and
 * sends it to the server. `open` puts the appointment id in the arguments, and `onCreate` reads it
 * back. `onViewCreated` binds the views, fills their text from the language config in
 * `GlobalSharePref` and registers this fragment as the click listener. A tap on send builds the
 * reason text in `onClick` and passes it to `loadCancelQueueAppointment`, which runs an Rx request
 * with a progress dialog. That request then shows a success dialog or an error alert. Its disposal
 * is kept in `cancelCall` so that `onDestroyView` can stop a request that is still running.
 */
package queq.hospital.counter.dialog

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.balysv.materialripple.MaterialRippleLayout
import com.orhanobut.hawk.Hawk

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.regex.Matcher
import java.util.regex.Pattern

import javax.net.ssl.SSLException

import kotlin.properties.Delegates.notNull

import queq.hospital.counter.R
import queq.hospital.counter.activity.LoginActivity
import queq.hospital.counter.activity.ui.checkqueue.examination.QueDataSource
import queq.hospital.counter.activity.ui.checkqueue.examination.QueService
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.helper.responseCancelQueueAppointment
import queq.hospital.counter.requestmodel.MCancelQueueAppointment
import queq.hospital.counter.responsemodel.MReturn
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.alertDialogLogin
import queq.hospital.counter.utils.alertDialogNegative
import queq.hospital.counter.utils.checkSuccess
import queq.hospital.counter.utils.GlobalSharePref

import service.library.connection.NetworkConnect

/**
 * Acts as its own click listener, so `onClick` must tell apart every view that was registered.
 */
class DialogFragmentCancelQueue : DialogFragment(), View.OnClickListener {

    private var dialogProgress: ProgressDialog by notNull()
    private var txtTitleReason: TextView by notNull()
    private var tvBack: TextView by notNull()
    private var bgStoke: RelativeLayout by notNull()
    private var rdReason1: RadioButton by notNull()
    private var rdReason2: RadioButton by notNull()
    private var rdReason3: RadioButton by notNull()
    private var rdReason4: RadioButton by notNull()
    /**
     * Set through `setOnClickCancelListener` and called with "success" only after the server
     * returns a success code.
     */
    private var clickCancel: ((String) -> Unit)? = null
    /**
     * Each send replaces this, so `onDestroyView` disposes the subscription from the most recent
     * send.
     */
    private var cancelCall: (() -> Unit)? = null
    /**
     * Filled in `onCreate` from the fragment arguments and sent as the id of the appointment to
     * cancel.
     */
    var appointmentCounterID: String = ""

    companion object {

        /**
         * Builds the fragment with `appointmentUID` stored under the key that `onCreate` reads, so
         * that string becomes `appointmentCounterID`.
         */
        @JvmStatic
        fun open(
            appointmentUID: String, appointmentCounterID: Int
        ): DialogFragmentCancelQueue {
            val dialog = DialogFragmentCancelQueue()
            val bundle = Bundle()
            // A String is Serializable, so `getString` in `onCreate` can read the same value back.
            bundle.putSerializable("APPOINTMENT_COUNTER_ID", appointmentUID)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `as String` cast throws if the fragment was created without the arguments set by
        // `open`.
        appointmentCounterID = arguments?.getString("APPOINTMENT_COUNTER_ID") as String
        // Created here, before any view exists, because `onDestroyView` and `showProgressDialog`
        // read it through a notNull delegate that throws while it is unset.
        dialogProgress = ProgressDialog(context)
    }

    /**
     * The pending request is disposed first, so its callbacks cannot reach views that are about to
     * be destroyed. Any progress dialog still showing is then closed.
     */
    override fun onDestroyView() {
        cancelCall?.invoke()
        cancelCall = null
        if (dialogProgress.isShowing) {
            dialogProgress.dismiss()
        }
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title is dropped before the layout becomes the dialog's content. `dialog!!` assumes
        // the fragment is shown as a dialog; if it is embedded as a plain fragment, `dialog` is null
        // and this throws.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(
            R.layout.dialog_cancel_que,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The window is stretched to the full screen with a transparent background, so only the
        // layout's own drawing is visible.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setStyle(STYLE_NO_INPUT, android.R.style.Theme)
        super.onViewCreated(view, savedInstanceState)


        // These views are kept in fields because `onClick` reads the checked state of the radio
        // buttons.
        txtTitleReason = view.findViewById(R.id.txtTitleReason)
        bgStoke = view.findViewById(R.id.bgStoke)
        tvBack = view.findViewById(R.id.tvBack)
        rdReason1 = view.findViewById(R.id.rdReason1)
        rdReason2 = view.findViewById(R.id.rdReason2)
        rdReason3 = view.findViewById(R.id.rdReason3)
        rdReason4 = view.findViewById(R.id.rdReason4)

        // Every label and hint comes from the language config in `GlobalSharePref`, not from
        // string resources.
        requireView().findViewById<EditText>(R.id.etReason)
            .setHint(GlobalSharePref.languageConfigFile.check_q_page.txt_input_reason)
        txtTitleReason.text = GlobalSharePref.languageConfigFile.check_q_page.txt_title_reason
        rdReason1.text = GlobalSharePref.languageConfigFile.check_q_page.txt_title_reason1
        rdReason2.text = GlobalSharePref.languageConfigFile.check_q_page.txt_title_reason2
        rdReason3.text = GlobalSharePref.languageConfigFile.check_q_page.txt_title_reason3
        // The EditText is read only once here, so text typed later does not change this label;
        // `onClick` appends the typed text again when sending.
        rdReason4.text = GlobalSharePref.languageConfigFile.check_q_page.txt_other + requireView().findViewById<EditText>(R.id.etReason).text
        tvBack.text = GlobalSharePref.languageConfigFile.check_q_page.txt_back
        requireView().findViewById<TextView>(R.id.tvSendReason).text =
            GlobalSharePref.languageConfigFile.check_q_page.txt_confirm

        // The radio buttons share this listener, but `onClick` has no branch for them, so tapping
        // one only changes its checked state.
        rdReason1.setOnClickListener(this)
        rdReason2.setOnClickListener(this)
        rdReason3.setOnClickListener(this)
        rdReason4.setOnClickListener(this)

        requireView().findViewById<LinearLayout>(R.id.btnBack).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.btnSendReason).setOnClickListener(this)

        // Wraps both buttons in ripple layouts with a black overlay at 20% alpha.
        MaterialRippleLayout.on(requireView().findViewById<LinearLayout>(R.id.btnSendReason))
            .rippleOverlay(true)
            .rippleColor(Color.BLACK)
            .rippleAlpha(0.2f)
            .create()
        MaterialRippleLayout.on(requireView().findViewById<LinearLayout>(R.id.btnBack))
            .rippleOverlay(true)
            .rippleColor(Color.BLACK)
            .rippleAlpha(0.2f)
            .create()
    }

    /**
     * The clicked view is compared against the button views looked up again from the fragment's
     * root view.
     */
    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<LinearLayout>(R.id.btnBack) -> dismiss()
            requireView().findViewById<LinearLayout>(R.id.btnSendReason) -> {
                val edText = requireView().findViewById<EditText>(R.id.etReason).text.toString()
                val pattern: Pattern = Pattern.compile("^[_A-Za-z,ก-ฮ]")
                val matcher: Matcher = pattern.matcher(edText)
                // The first checked button in the order 1 to 4 gives the reason. If none is
                // checked, an empty reason is still sent. Example: with rdReason4 checked and
                // "late" typed, the reason is `txt_other` followed by "late".
                var reason = ""
                if (rdReason1.isChecked)
                    reason = GlobalSharePref.languageConfigFile.check_q_page.txt_title_reason1
                else if (rdReason2.isChecked)
                    reason = GlobalSharePref.languageConfigFile.check_q_page.txt_title_reason2
                else if (rdReason3.isChecked)
                    reason = GlobalSharePref.languageConfigFile.check_q_page.txt_title_reason3
                else if (rdReason4.isChecked)
                    reason =
                        GlobalSharePref.languageConfigFile.check_q_page.txt_other + requireView().findViewById<EditText>(
                            R.id.etReason
                        ).text.toString()
                loadCancelQueueAppointment(appointmentCounterID, reason)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun loadCancelQueueAppointment(appointmentCounterID: String, commentCancel: String) {

        // A CallService client is built for the configured endpoint and wrapped in `QueService`
        // together with the stored user token.
        val networkConnect =
            NetworkConnect(activity, URLRequest.getEndPointThonburi(requireContext()), CallService::class.java)
        val dataSource: QueDataSource = QueService(
            GlobalSharePref.userToken,
            networkConnect.service() as CallService)
        val single = dataSource.getCancelQueueAppointmentRx(
            MCancelQueueAppointment(appointmentCounterID, commentCancel)
        )
            .doOnSubscribe {
                // The progress dialog appears when the request is subscribed. `doAfterTerminate`
                // hides it after either success or error.
                showProgressDialog(true)
            }
            .doAfterTerminate {
                showProgressDialog(false)
            }
            .map {
                // The invalid-token code "9001" offers a return to the login screen
                if (it.return_code == "9001") {
                    alertDialogLogin(requireContext(), it.return_message) {
                        Hawk.delete("PREF_USER_TOKEN")
                        startActivity(
                            Intent(
                                context,
                                LoginActivity::class.java
                            )
                        )
                    }
                }
                return@map it
            }

        // The subscription is kept and disposed when the view is destroyed, so no result is
        // delivered to a fragment that is gone.
        val subscription = single.subscribe({ mReturn ->
            if (mReturn.return_code.checkSuccess()) {
                // Removing the send button's listener stops a second tap from cancelling again
                // once the cancel has succeeded.
                requireView().findViewById<LinearLayout>(R.id.btnSendReason)
                    .setOnClickListener(null)

                clickCancel?.invoke("success")
                openQueqSuccessDialog()
            } else {
                // A non-success code shows the server's message and leaves the dialog open, so the
                // user can try again.
                alertDialogNegative(
                    requireContext(),
                    mReturn.return_message
                )
            }
        }) { throwable: Throwable -> handleError(throwable) }
        cancelCall = { subscription.dispose() }
    }

    /**
     * Shows the loading dialog at once. Hiding is done on a 2000 ms delay, so the dialog stays up
     * for at least that long after the request ends. If it is dismissed sooner, for example by
     * `onDestroyView`, the dismiss listener removes the pending runnable.
     */
    private fun showProgressDialog(isLoading: Boolean) {

        if (isLoading) {
            dialogProgress.setMessage(requireContext().getString(R.string.text_dialog_loading))
            dialogProgress.setCancelable(false)
            dialogProgress.show()

        } else {
            val runnable = Runnable {
                if (dialogProgress.isShowing) {
                    dialogProgress.dismiss()
                }
            }
            val handler = Handler()
            dialogProgress.setOnDismissListener {
                handler.removeCallbacks(runnable)
            }
            // The Handler is bound to the looper of the calling thread, and the runnable runs on
            // that same thread.
            handler.postDelayed(runnable, 2000.toLong())
        }
    }

    /**
     * Shows a StateDialog of type "CANCEL_SUCCESS" that closes itself after 2000 ms. If the user
     * closes it first, the dismiss listener removes the delayed runnable. Nothing is shown when
     * the fragment has no context.
     */
    private fun openQueqSuccessDialog() {
        if (context != null) {
            val dialog = StateDialog(requireContext(), "CANCEL_SUCCESS")
            dialog.show()
            val runnable = Runnable {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            val handler = Handler()
            dialog.setOnDismissListener {
                handler.removeCallbacks(runnable)
            }
            handler.postDelayed(runnable, 2000.toLong())
        }
    }

    /**
     * Uses the `responseCancelQueueAppointment` helper in place of the network call and dismisses
     * this dialog when the returned code counts as success.
     */
    private fun mockCancelQueue() {
        responseCancelQueueAppointment(requireContext()) { mReturn ->
            if (mReturn.return_code.checkSuccess()) {
                dismiss()
            }
        }
    }

    /**
     * Each failure type gets its own message. Unknown host and SSL errors show the "server not
     * returned" alert, a timeout shows a toast with the exception message, and a refused
     * connection shows the "failed" alert. The `is Exception` branch comes after the specific
     * types, so it catches only the rest. Within it, only the message "The auth token is invalid"
     * leads anywhere: it offers a login prompt that deletes the stored token. Any other exception,
     * and any Throwable that is not an Exception, shows nothing.
     */
    private fun handleError(it: Throwable) {

        requireView().findViewById<TextView>(R.id.tvSelectRoom).setOnClickListener(null)

        when (it) {
            is UnknownHostException -> alertDialogNegative(
                requireContext(),
                requireContext().getString(R.string.text_dialog_servernotreturn)
            )
            is SSLException -> alertDialogNegative(
                requireContext(),
                requireContext().getString(R.string.text_dialog_servernotreturn)
            )
            is SocketTimeoutException -> Toast.makeText(
                context, it.message,
                Toast.LENGTH_SHORT
            )
                .show()
            is ConnectException -> alertDialogNegative(
                requireContext(),
                requireContext().getString(R.string.text_dialog_failed)
            )
            is Exception -> {
                if (it.message == "The auth token is invalid") {
                    alertDialogLogin(requireContext(), it.message ?: "") {
                        Hawk.delete("PREF_USER_TOKEN")
                        startActivity(
                            Intent(
                                context,
                                LoginActivity::class.java
                            )
                        )
                    }

                }
            }
            else -> {
                it.message
            }
        }
    }

    /**
     * Stores the callback that `loadCancelQueueAppointment` calls with "success". Set it before
     * the user sends, or the result is not reported.
     */
    fun setOnClickCancelListener(clickCancel: (String) -> Unit) {
        this.clickCancel = clickCancel
    }
}
