/*
 * Turns a typed admin command into an action: a queue reset, a printer or submit setting, a
 * diagnostic screen, or a callback to the host. The dialog builds a LoadDataSource once when it is
 * created and uses it for queue resets. A click on the send button passes the entered text to
 * setCommand, which checks it against a fixed chain of keywords. Most settings are written
 * straight to SetParameter, and success is reported through the single listener registered by
 * setDialogDismissListener. Bad values show a toast and change nothing.
 */
package queq.hospital.counter.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.orhanobut.hawk.Hawk
import com.thekhaeng.pushdownanim.PushDownAnim

import java.util.Locale

import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.checkqueue.examination.QueService
import queq.hospital.counter.activity.ui.setting.LoadDataSource
import queq.hospital.counter.activity.ui.setting.LoadTestActivity
import queq.hospital.counter.customui.ButtonCustomRSU
import queq.hospital.counter.customui.EditTextCustomRSU
import queq.hospital.counter.helper.AutoLogin
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.packagemodel.MCommentRoom
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.alertDialogNegative
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils

import service.library.connection.NetworkConnect

/**
 * Modal command-entry dialog bound to the hosting activity, which it uses for toasts, the keyboard
 * service, sub-dialogs and launching screens.
 */
class DialogCommand(activity: Activity) : Dialog(activity), View.OnClickListener {
    var activity: Activity = activity
    private lateinit var btSend: ButtonCustomRSU
    private lateinit var etCommand: EditTextCustomRSU
    private var btBack: ImageButton? = null
    /**
     * Holds at most one callback; it receives ("success", keyword) after a setting is saved, or
     * ("test speed", "") / ("login", "") for those commands.
     */
    private var dialogListener: ((resultType: String, type: String) -> Unit)? = null
    /**
     * Built lazily, so the connection object is created the first time onCreate reads it to build
     * the data source.
     */
    private val networkConnect by lazy { NetworkConnect(context, URLRequest.getEndPointThonburi(context), CallService::class.java) }
    private lateinit var dataSource: LoadDataSource

    /**
     * Inflates the layout, sizes the window, localises labels and wires both buttons to this
     * dialog's onClick.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_dialog_command)
        // A transparent decor background lets the layout's own background show; the window spans
        // the full width and is only as tall as its content.
        window!!.decorView.setBackgroundResource(android.R.color.transparent)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Back presses and outside taps cannot close the dialog, so the back button or a sent
        // command are the only ways out.
        setCancelable(false)

        // The data source needs the stored user token, so it is created here rather than at
        // construction time.
        dataSource = LoadDataSource(context, QueService(GlobalSharePref.userToken, networkConnect.service()))

        btBack = findViewById(R.id.btBack)

        //Multiple languages
        btSend = findViewById<ButtonCustomRSU>(R.id.btSendCommand).apply {
            text = GlobalSharePref.languageConfigFile.alert_dialog.btn_command_send
        }
        etCommand = findViewById<EditTextCustomRSU>(R.id.etCommand).apply {
            hint = GlobalSharePref.languageConfigFile.setting_page.txt_command
        }
        // Applies the library's press animation to the send and back buttons before their click
        // listeners are attached.
        PushDownAnim.setPushDownAnimTo(btSend, btBack)
                .setScale(0, 0.77f)
        btBack?.setOnClickListener(this)
        btSend.setOnClickListener(this)
    }

    /**
     * The back button only closes the dialog; send runs the command, hides the soft keyboard and
     * then closes the dialog whether or not the command was valid.
     */
    override fun onClick(v: View) {
        if (v == btBack) {
            dismiss()
        } else if (v == btSend) {
            val command: String = etCommand.text.toString()
            // The command runs before dismiss, so a toast or sub-dialog it opens is already shown
            // when this dialog closes.
            setCommand(command)
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
            dismiss()
        }
    }

    /**
     * Branches are tried in order and most use contains, so the first keyword found anywhere in
     * the text wins; for example "set print amount 3" sets printAmount to 3 even if later keywords
     * also appear in the text.
     */
    private fun setCommand(command: String) {
        // The two reset commands are compared exactly with string resources; this one resets the
        // current station's queue at once.
        if (command == context.getString(R.string.command_reset_queue_now)) {
            dataSource.resetQueue(GlobalSharePref.stationID)
        } else if (command.contains("เปลี่ยนแผนก")) {
            val depCommand = DialogDepartmentCommand(activity)
            depCommand.show()
            depCommand.setDialogDismissListener {
                alertDialogNegative(context, "ระบบได้ทำการเริ่มคิวใหม่ให้คุณเรียบร้อยแล้ว")
            }
        } else if (command == context.getString(R.string.command_reset_queue)) {
            val depCommand = DialogDepartmentCommand(activity)
            depCommand.show()
            depCommand.setDialogDismissListener {
                dataSource.resetQueue(GlobalSharePref.stationID)
            }
        } else if (command.contains("set print amount")) {
            // The keyword is removed and the remainder is trimmed of characters at or below space,
            // so "set print amount  5 " leaves "5".
            val v = command.replace("set print amount", "").trim { it <= ' ' }

            // The value may carry a leading minus sign; "-2" passes the check and "two" shows the
            // toast.
            if (v.matches("-?\\d+".toRegex())) {
                SetParameter.printAmount = v.toInt()
                dialogListener?.invoke("success", "set print amount")
            } else {
                Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
            }
        } else if (command.contains("set print room")) {
            val v = command.replace("set print room", "").trim { it <= ' ' }

            // Each enumerated setting accepts only the listed words, matched exactly and
            // case-sensitively; anything else shows a toast and leaves the setting unchanged.
            when (v) {
                "show", "hide", "only_assign" -> {
                    SetParameter.receiptShowRoom = v
                    dialogListener?.invoke("success", "set print room")
                }
                else -> {
                    Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
                }
            }
        } else if (command.contains("set print department")) {
            val v = command.replace("set print department", "").trim { it <= ' ' }

            when (v) {
                "true", "false" -> {
                    // Only the exact words "true" and "false" get here, so toBoolean always
                    // receives one of them.
                    SetParameter.receiptShowDepartment = v.toBoolean()
                    dialogListener?.invoke("success", "set print department")
                }
                else -> {
                    Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
                }
            }
        } else if (command.contains("set print qrcode")) {
            val v = command.replace("set print qrcode", "").trim { it <= ' ' }

            when (v) {
                "true", "false" -> {
                    SetParameter.receiptShowQRCode = v.toBoolean()
                    dialogListener?.invoke("success", "set print qrcode")
                }
                else -> {
                    Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
                }
            }
        } else if (command.contains("set print barcode")) {
            val v = command.replace("set print barcode", "").trim { it <= ' ' }

            when (v) {
                "true", "false" -> {
                    SetParameter.printBarcode = v.toBoolean()
                    dialogListener?.invoke("success", "set print barcode")
                }
                else -> {
                    Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
                }
            }
        } else if (command.contains("set print comment room")) {
            // The value is a list of id=text pairs joined by "/". For example "1=A/2=B" becomes
            // rooms (1,"A") and (2,"B"). An empty value splits into one empty pair, whose id fails
            // to parse, so it is rejected.
            val v = command.replace("set print comment room", "").trim { it <= ' ' }

            val roomList = mutableListOf<MCommentRoom>()
            val stringSplit = v.split("/")
            for (i in stringSplit.indices) {
                // Only the first two parts of a pair are used; in "3=X=Y" the text kept is "X".
                val s = stringSplit[i].split("=")
                // A pair without "=" or with a non-numeric id shows a toast and returns before
                // anything is saved, so both Hawk and receiptCommentRoom keep their old values.
                val id = s[0].toIntOrNull()
                if (id == null || s.size < 2) {
                    Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
                    return
                }
                roomList.add(MCommentRoom(id, s[1]))
            }
            // The parsed list goes to Hawk and the raw string to SetParameter, and both are
            // written only after every pair has parsed.
            Hawk.put("roomList", roomList)
            SetParameter.receiptCommentRoom = v
            dialogListener?.invoke("success", "set print comment room")
        } else if (command.contains("set print comment line1")) {
            val v = command.replace("set print comment line1", "").trim { it <= ' ' }

            // The comment lines accept any text, including an empty string, with no validation.
            SetParameter.receiptCommentLine1 = v
            dialogListener?.invoke("success", "set print comment line1")
        } else if (command.contains("set print comment line2")) {
            val v = command.replace("set print comment line2", "").trim { it <= ' ' }

            SetParameter.receiptCommentLine2 = v
            dialogListener?.invoke("success", "set print comment line2")
        } else if (command.contains("set print waiting queue")) {
            val v = command.replace("set print waiting queue", "").trim { it <= ' ' }

            when (v) {
                "true", "false" -> {
                    SetParameter.receiptWaitQueue = v.toBoolean()
                    dialogListener?.invoke("success", "set print waiting queue")
                }
                else -> {
                    Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
                }
            }
        } else if (command.contains("set print change room")) {
            val v = command.replace("set print change room", "").trim { it <= ' ' }

            when (v) {
                "true", "false" -> {
                    SetParameter.receiptChangeRoom = v.toBoolean()
                    dialogListener?.invoke("success", "set print change room")
                }
                else -> {
                    Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
                }
            }
        } else if (command.contains("set print queue noroom")) {
            val v = command.replace("set print queue noroom", "").trim { it <= ' ' }

            when (v) {
                "true", "false" -> {
                    SetParameter.printQueueNoRoom = v.toBoolean()
                    dialogListener?.invoke("success", "set print queue noroom")
                }
                else -> {
                    Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
                }
            }
        } else if (command.contains("set submit queue type")) {
            // The submit mode accepts exactly one of four words; it is stored as a string, not as
            // a boolean.
            val v = command.replace("set submit queue type", "").trim { it <= ' ' }

            when (v) {
                "department", "room", "room_call", "room_call_close" -> {
                    SetParameter.submitQueue = v
                    dialogListener?.invoke("success", "set submit queue type")
                }
                else -> {
                    Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
                }
            }
        } else if (command.contains("set customer submit")) {
            val v = command.replace("set customer submit", "").trim { it <= ' ' }

            when (v) {
                "true", "false" -> {
                    SetParameter.customerSubmitQueue = v.toBoolean()
                    dialogListener?.invoke("success", "set customer submit")
                }
                else -> {
                    Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
                }
            }
        } else if (command.contains("set ref_no submit")) {
            val v = command.replace("set ref_no submit", "").trim { it <= ' ' }

            when (v) {
                "show", "show_assign", "hide" -> {
                    SetParameter.refNoSubmitQueue = v
                    dialogListener?.invoke("success", "set ref_no submit")
                }
                else -> {
                    Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
                }
            }
        } else if (command.contains("set room info")) {
            val v = command.replace("set room info", "").trim { it <= ' ' }

            when (v) {
                "department", "all" -> {
                    SetParameter.roomInfo = v
                    dialogListener?.invoke("success", "set room info")
                }
                else -> {
                    Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
                }
            }
        } else if (command.contains("set print style")) {
            val v = command.replace("set print style", "").trim { it <= ' ' }

            when (v) {
                "normal", "short", "normal57", "short57" -> {
                    SetParameter.receiptStyle = v
                    dialogListener?.invoke("success", "set print style")
                }
                else -> {
                    Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
                }
            }
        } else if (command.contains("set print transfer")) {
            val v = command.replace("set print transfer", "").trim { it <= ' ' }

            when (v) {
                "true", "false" -> {
                    SetParameter.printTransferRoom = v.toBoolean()
                    dialogListener?.invoke("success", "set print transfer")
                }
                else -> {
                    Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
                }
            }
        } else if (command.contains("show comment")) {
            val v = command.replace("show comment", "").trim { it <= ' ' }

            when (v) {
                "true", "false" -> {
                    SetParameter.popupComment = v.toBoolean()
                    dialogListener?.invoke("success", "show comment")
                }
                else -> {
                    Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
                }
            }
        } else if (command.contains("show api parameter")) {
            // Shows the stored API parameter string wrapped in square brackets in a dialog.
            val p = String.format("[%s]", SharePrefUtils.prefParameter)

            alertDialogNegative(activity, p)
        } else if (command.lowercase(Locale.getDefault()) == "show QueQ load test".lowercase()){
            val intentLoadTest = Intent(activity, LoadTestActivity::class.java)
            activity.startActivityForResult(intentLoadTest, 1001)
            activity.overridePendingTransition(R.anim.pull_in_bottom, R.anim.push_out_nonanim)
            activity.finish()
        } else if (command.uppercase(Locale.getDefault()).contains("test speed".uppercase())) {
            dialogListener?.invoke("test speed", "")
        } else if (command.contains("set print language".lowercase())) {
            val v = command.replace("set print language", "").trim { it <= ' ' }

            // The language value is stored as typed after trimming; no list of allowed values is
            // checked.
            SetParameter.printLang = v
            dialogListener?.invoke("success", "set print language")
        } else if (command.contains("set appointment")) {
            val v = command.replace("set appointment", "").trim { it <= ' ' }

            when (v) {
                "show", "hide" -> {
                    SetParameter.menuAppointment = v
                    dialogListener?.invoke("success", "set appointment")
                }
                else -> {
                    Toast.makeText(activity, "Invalid Format", Toast.LENGTH_LONG).show()
                }
            }
        }else if (command.contains("login".lowercase())) {
        dialogListener?.invoke("login", "")
        }else {
            // The fallback toast covers text that matched no keyword at all, as opposed to the
            // "Invalid Format" toasts for a known keyword with a bad value.
            Toast.makeText(activity, "Not found the command, please try again", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Replaces any earlier callback; the dialog calls it from setCommand, before it dismisses
     * itself.
     */
    fun setDialogDismissListener(dialogCommandListener: (resultType: String, type: String) -> Unit) {
        dialogListener = dialogCommandListener
    }

    /**
     * Removes stored preferences, cached station names, the saved language name and user token,
     * the auth file and the saved parameters. It sets the server value to 2 and the language code
     * and name from the array. The array must hold at least six entries, because indexes 4 and 5
     * are read.
     */
    private fun clearUser(value: Array<String>, autoLogin: AutoLogin) {
        SharePrefUtils.clearAll()
        GlobalSharePref.stationNameById.clear()
        Hawk.delete("PREF_LANG_NAME")
        Hawk.delete("PREF_USER_TOKEN")
        GlobalSharePref.server = 2
        GlobalSharePref.languageName = value[5]
        GlobalSharePref.languageCode = value[4]
        autoLogin.clearAuthFile()
        SetParameter.deleteParam()
    }
}
