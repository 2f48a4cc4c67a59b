/*
 * Shows the staff settings screen as three lists (account, print options, receipt message options)
 * filled from the shared preference objects and the current language config, and lets staff change
 * language or run typed commands from it. Each list is backed by an ArrayList that init fills once
 * by appending rows; every later refresh writes rows back at fixed indices, so the appending pass
 * must run first. Choosing a language fetches the language list, stores the choice, rewrites the
 * auth file, tells the server, and may download a newer language file before refreshing all texts.
 * The command dialog either refreshes the matching rows, opens a speed test, or clears the stored
 * login and returns to the login screen.
 */
package queq.hospital.counter.activity.ui.setting

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.balysv.materialripple.MaterialRippleLayout
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.await
import com.github.kittinunf.fuel.core.deserializers.StringDeserializer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.orhanobut.hawk.Hawk
import com.thekhaeng.pushdownanim.PushDownAnim

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList

import javax.net.ssl.SSLException

import kotlin.properties.Delegates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import queq.hospital.counter.R
import queq.hospital.counter.activity.BaseQueQActivity
import queq.hospital.counter.activity.LanguageBottomSheetFragment
import queq.hospital.counter.activity.LoginActivity
import queq.hospital.counter.activity.ui.checkqueue.examination.QueDataSource
import queq.hospital.counter.activity.ui.checkqueue.examination.QueService
import queq.hospital.counter.activity.ui.main.LoadDataPresenter
import queq.hospital.counter.adapter.SettingItemAdapter
import queq.hospital.counter.dialog.DialogCommand
import queq.hospital.counter.dialog.SpeedTestDialogFragment
import queq.hospital.counter.dialog.queue.type.QueueTypeDataSource
import queq.hospital.counter.helper.AutoLogin
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.gson
import queq.hospital.counter.packagemodel.LanguageConfigFile
import queq.hospital.counter.packagemodel.MSettingList
import queq.hospital.counter.packagemodel.MasterLangConfigFile
import queq.hospital.counter.requestmodel.ChangeStaffLanguageRequest
import queq.hospital.counter.requestmodel.LanguageListRequest
import queq.hospital.counter.service.printer.PrinterService
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils
import queq.hospital.counter.utils.alertDialog1Button
import queq.hospital.counter.utils.alertDialogLogin
import queq.hospital.counter.utils.alertDialogNegative
import queq.hospital.counter.utils.readLanguageFile
import queq.hospital.counter.utils.updateStationOnline
import queq.hospital.counter.widgets.ToolbarLayout

import timber.log.Timber

/**
 * Acts as its own click listener for the back and logout buttons; the two list adapters with item
 * callbacks send the language and command actions here.
 */
class SettingActivity : BaseQueQActivity(), View.OnClickListener {

    /**
     * Subscription to the language list request started by loadLanguage.
     */
    private var disposableLoadLanguage: Disposable? = null
    /**
     * Rows of the account list: username, language, submit queue type, then an empty row, at
     * indices 0 to 3.
     */
    private val mListTitle = ArrayList<MSettingList>()
    /**
     * Rows of the print list: receipt style, print amount, change room, transfer, then an empty
     * row, at indices 0 to 4.
     */
    private val mListPrintQueue = ArrayList<MSettingList>()
    /**
     * Rows of the receipt message list; it holds six rows when the waiting-queue row was added at
     * build time and five otherwise, and the last two rows are the command row and an empty row.
     */
    private val mListMessagePaper = ArrayList<MSettingList>()

    private val ibtBack: ImageButton by lazy { findViewById<ImageButton>(R.id.ibtBack) }
    private val layoutLogout: Button by lazy { findViewById<Button>(R.id.layoutLogout) }
    private val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tvSettingToolbar) }
    private val titlePrintTypePaper: TextView by lazy { findViewById<TextView>(R.id.titlePrintTypePaper) }
    private val titleMessage: TextView by lazy { findViewById<TextView>(R.id.titleMessage) }
    private val listTitle: RecyclerView by lazy { findViewById<RecyclerView>(R.id.listTitle) }
    private val childListPrintQueue: RecyclerView by lazy { findViewById<RecyclerView>(R.id.childListPrintQueue) }
    private val childListMessage: RecyclerView by lazy { findViewById<RecyclerView>(R.id.childListMessage) }

    /**
     * One dialog instance reused for every show and hide, created on first use.
     */
    private val progressDialog: ProgressDialog by lazy { ProgressDialog(this) }
    /**
     * Assigned in onCreate; reading it before that throws IllegalStateException.
     */
    private var dataPresenter: LoadDataPresenter by Delegates.notNull()
    private var loadData: QueDataSource by Delegates.notNull()

    private var listener: (() -> Unit)? = null
    private var disposableCallChange: Disposable? = null
    private var settingItemAdapter: SettingItemAdapter? = null
    private var ItemAdapter: SettingItemAdapter? = null
    /**
     * Empty when onCreate builds folderName, so the folder is the base app folder with no language
     * subfolder.
     */
    private var pathLanguage: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        // Base directory that downloaded language files are written under and read from; the file
        // path taken from a language link is appended to it.
        folderName =
            Environment.getExternalStoragePublicDirectory("QueQ_Nurse_Counter/$pathLanguage")
                .toString()
        // Throws a NullPointerException if no network connection object is set before onCreate
        // runs.
        loadData = QueService(GlobalSharePref.userToken, networkConnect!!.service())
        dataPresenter = LoadDataPresenter(this, loadData)

        PushDownAnim.setPushDownAnimTo(layoutLogout)
            .setScale(PushDownAnim.MODE_SCALE, 0.87f)

        MaterialRippleLayout.on(ibtBack)
            .rippleOverlay(true)
            .rippleColor(Color.BLACK)
            .rippleAlpha(0.2f)
            .rippleRoundedCorners(10)
            .create()

        // Runs after setContentView so the lazy view lookups inside init find their views.
        init()
    }


    /**
     * Forwards the printer connection state to the toolbar on this screen.
     */
    override fun setStatusPrinter(printerConnected: Boolean) {
        findViewById<ToolbarLayout>(R.id.headerSetting).setStatusPrinter(printerConnected)
    }

    @SuppressLint("SetTextI18n")
    fun init() {
        layoutLogout.setOnClickListener(this)
        ibtBack.setOnClickListener(this)

        findViewById<ToolbarLayout>(R.id.headerSetting).hidePrinter(false)

        setText()
        // These calls pass false so the rows are appended; the true branches assign by index and
        // would throw IndexOutOfBoundsException on an empty list.
        setListTitle(false)
        setListPrintQueue(false, "")
        setListMessageQueue(false, "")

        listTitle.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        childListPrintQueue.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        childListMessage.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        settingItemAdapter =
            SettingItemAdapter(this, mListTitle)
        ItemAdapter =
            SettingItemAdapter(this, mListMessagePaper)

        listTitle.adapter = settingItemAdapter
        // This adapter is not kept in a field; the set methods reach it through
        // childListPrintQueue.adapter.
        childListPrintQueue.adapter =
            SettingItemAdapter(this, mListPrintQueue)
        childListMessage.adapter = ItemAdapter

        // The callback receives a key string for the tapped row; only the language key acts here.
        settingItemAdapter!!.setOnClickItemSettingListener {
            if (it == "language") {
                loadLanguage()
            }
        }

        // Only the command key opens the command dialog; other keys from the message list are
        // ignored.
        ItemAdapter!!.setOnClickItemSettingListener {
            if (it == "command") {
                val dialog = DialogCommand(this)
                dialog.show()
                // The dialog reports an outcome string and the command text typed; unknown
                // outcomes do nothing.
                dialog.setDialogDismissListener { clickListener, command ->
                    run {
                        when (clickListener) {
                            "success" -> {
                                alertDialogNegative(
                                    this,
                                    GlobalSharePref.languageConfigFile.alert_dialog.command_success
                                )
                                // The account list is rewritten in full, while the print and
                                // message lists update only the row named by the command. For
                                // example, "set print amount" refreshes print row 1 and leaves the
                                // message list unchanged because no message case matches it.
                                setListTitle(true)
                                setListPrintQueue(true, command)
                                setListMessageQueue(true, command)
                            }

                            "test speed" -> {
                                SpeedTestDialogFragment.newInstance()
                                    .show(
                                        supportFragmentManager,
                                        "SpeedTestDialogFragment"
                                    )
                            }

                            "login" -> {
                                // Removes the stored login state and token before the auth file is
                                // read back for the language values.
                                SharePrefUtils.clearAll()
                                GlobalSharePref.stationNameById.clear()
                                Hawk.delete("PREF_LANG_NAME")
                                Hawk.delete("PREF_USER_TOKEN")
                                SetParameter.deleteParam()
                                GlobalSharePref.server = 2
                                // The auth file is one comma-separated line in the order written
                                // at the language change: user, password, station code, server,
                                // language code, language name. The code and name are the last two
                                // fields, so a comma in the password does not shift them. A line
                                // with fewer than six fields keeps the current language values.
                                val ss = AutoLogin().readAuthFile().split(",")
                                    .toTypedArray()
                                if (ss.size >= 6) {
                                    GlobalSharePref.languageName = ss[ss.size - 1]
                                    GlobalSharePref.languageCode = ss[ss.size - 2]
                                }

                                val intent = Intent(this, LoginActivity::class.java)
                                // reuse the existing login screen and clear the activities above it
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                previousActivity(intent, 0)
                                // Calls the overridden finish, so the close animation also plays
                                // on this path.
                                finish()
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * With false, appends the four account rows; with true, overwrites the same four indices from
     * the current language config and preferences. The language row shows
     * GlobalSharePref.languageName, so after a language change this is what brings the new name
     * onto the screen.
     */
    fun setListTitle(changeItem: Boolean) {
        if (changeItem) {
            mListTitle[0] = MSettingList(
                GlobalSharePref.languageConfigFile.setting_page.txt_username,
                SharePrefUtils.prefUserLogin
            )
            mListTitle[1] = MSettingList(
                GlobalSharePref.languageConfigFile.setting_page.txt_language,
                GlobalSharePref.languageName
            )

            mListTitle[2] = MSettingList(
                GlobalSharePref.languageConfigFile.setting_page.txt_submit_queue_type,
                SetParameter.submitQueue
            )

            // Keeps the empty last row in place during a rewrite.
            mListTitle[3] = MSettingList("", "")
            // All four rows may change, so the whole list is redrawn instead of single items.
            listTitle.adapter!!.notifyDataSetChanged()
        } else {
            mListTitle.add(
                MSettingList(
                    GlobalSharePref.languageConfigFile.setting_page.txt_username,
                    SharePrefUtils.prefUserLogin
                )
            )
            mListTitle.add(
                MSettingList(
                    GlobalSharePref.languageConfigFile.setting_page.txt_language,
                    GlobalSharePref.languageName
                )
            )

            mListTitle.add(
                MSettingList(
                    GlobalSharePref.languageConfigFile.setting_page.txt_submit_queue_type,
                    SetParameter.submitQueue
                )
            )
            mListTitle.add(MSettingList("", ""))
        }
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    fun setListPrintQueue(changeItem: Boolean, command: String) {
        if (changeItem) {
            if (command.isNotEmpty()) {
                when (command) {
                    "set print style" -> {
                        mListPrintQueue[0] = MSettingList(
                            GlobalSharePref.languageConfigFile.setting_page.txt_print_recript_style,
                            when (SetParameter.receiptStyle) {
                                "normal" -> GlobalSharePref.languageConfigFile.setting_page.txt_print_normal
                                else -> GlobalSharePref.languageConfigFile.setting_page.txt_print_short
                            }
                        )
                        // Row index and the notified position must stay equal, or the adapter
                        // redraws the wrong row.
                        childListPrintQueue.adapter!!.notifyItemChanged(0)
                    }
                    "set print amount" -> {
                        mListPrintQueue[1] = MSettingList(
                            GlobalSharePref.languageConfigFile.setting_page.txt_print_amount,
                            "${SetParameter.printAmount}"
                        )
                        childListPrintQueue.adapter!!.notifyItemChanged(1)
                    }
                    "set print change room" -> {
                        mListPrintQueue[2] = MSettingList(
                            GlobalSharePref.languageConfigFile.setting_page.txt_print_change_room,
                            when (SetParameter.receiptChangeRoom) {
                                // A false value shows the off text.
                                true -> GlobalSharePref.languageConfigFile.setting_page.txt_print_on
                                else -> GlobalSharePref.languageConfigFile.setting_page.txt_print_off
                            }
                        )
                        childListPrintQueue.adapter!!.notifyItemChanged(2)
                    }
                    "set print transfer" -> {
                        mListPrintQueue[3] = MSettingList(
                            GlobalSharePref.languageConfigFile.setting_page.txt_print_transfer,
                            when (SetParameter.printTransferRoom) {
                                true -> GlobalSharePref.languageConfigFile.setting_page.txt_print_on
                                else -> GlobalSharePref.languageConfigFile.setting_page.txt_print_off
                            }
                        )
                        childListPrintQueue.adapter!!.notifyItemChanged(3)
                    }
                }
            } else {
                mListPrintQueue[0] = MSettingList(
                    GlobalSharePref.languageConfigFile.setting_page.txt_print_recript_style,
                    when (SetParameter.receiptStyle) {
                        "normal" -> GlobalSharePref.languageConfigFile.setting_page.txt_print_normal
                        else -> GlobalSharePref.languageConfigFile.setting_page.txt_print_short
                    }
                )
                mListPrintQueue[1] = MSettingList(
                    GlobalSharePref.languageConfigFile.setting_page.txt_print_amount,
                    "${SetParameter.printAmount}"
                )

                mListPrintQueue[2] = MSettingList(
                    GlobalSharePref.languageConfigFile.setting_page.txt_print_change_room,
                    when (SetParameter.receiptChangeRoom) {
                        true -> GlobalSharePref.languageConfigFile.setting_page.txt_print_on
                        else -> GlobalSharePref.languageConfigFile.setting_page.txt_print_off
                    }
                )

                mListPrintQueue[3] = MSettingList(
                    GlobalSharePref.languageConfigFile.setting_page.txt_print_transfer,
                    when (SetParameter.printTransferRoom) {
                        true -> GlobalSharePref.languageConfigFile.setting_page.txt_print_on
                        else -> GlobalSharePref.languageConfigFile.setting_page.txt_print_off
                    }
                )
                // Resets the trailing empty row during a full rewrite.
                mListPrintQueue[4] = MSettingList("", "")
                // A full rewrite replaces every row, so the entire list is redrawn.
                childListPrintQueue.adapter!!.notifyDataSetChanged()
            }
        } else {
            mListPrintQueue.add(
                MSettingList(
                    GlobalSharePref.languageConfigFile.setting_page.txt_print_recript_style,
                    when (SetParameter.receiptStyle) {
                        "normal" -> GlobalSharePref.languageConfigFile.setting_page.txt_print_normal
                        else -> GlobalSharePref.languageConfigFile.setting_page.txt_print_short
                    }
                )
            )

            mListPrintQueue.add(
                MSettingList(
                    GlobalSharePref.languageConfigFile.setting_page.txt_print_amount,
                    "${SetParameter.printAmount}"
                )
            )

            mListPrintQueue.add(
                MSettingList(
                    GlobalSharePref.languageConfigFile.setting_page.txt_print_change_room,
                    when (SetParameter.receiptChangeRoom) {
                        true -> GlobalSharePref.languageConfigFile.setting_page.txt_print_on
                        else -> GlobalSharePref.languageConfigFile.setting_page.txt_print_off
                    }
                )
            )

            mListPrintQueue.add(
                MSettingList(
                    GlobalSharePref.languageConfigFile.setting_page.txt_print_transfer,
                    when (SetParameter.printTransferRoom) {
                        true -> GlobalSharePref.languageConfigFile.setting_page.txt_print_on
                        else -> GlobalSharePref.languageConfigFile.setting_page.txt_print_off
                    }
                )
            )
            mListPrintQueue.add(MSettingList("", ""))
        }
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    fun setListMessageQueue(changeItem: Boolean, command: String) {
        // Short alias for the setting page texts used in every row below.
        val STieng = GlobalSharePref.languageConfigFile.setting_page
        if (changeItem) {
            if (command.isNotEmpty()) {
                when (command) {
                    "set print department" -> {
                        mListMessagePaper[0] = MSettingList(
                            STieng.txt_print_department,
                            when (SetParameter.receiptShowDepartment) {
                                true -> STieng.txt_print_show
                                else -> STieng.txt_print_not_show
                            }
                        )
                        childListMessage.adapter!!.notifyItemChanged(0)
                    }
                    "set print room" -> {
                        // The room setting has three text outcomes: "show", "only_assign", and
                        // anything else, which shows the not-shown text.
                        mListMessagePaper[1] =
                            MSettingList(
                                STieng.txt_print_room,
                                when (SetParameter.receiptShowRoom) {
                                    "show" -> STieng.txt_print_show
                                    "only_assign" -> STieng.txt_print_only_assign
                                    else -> STieng.txt_print_not_show
                                }
                            )
                        childListMessage.adapter!!.notifyItemChanged(1)
                    }
                    "set print qrcode" -> {
                        mListMessagePaper[2] = MSettingList(
                            STieng.txt_print_qrcode,
                            when (SetParameter.receiptShowQRCode) {
                                true -> STieng.txt_print_show
                                else -> STieng.txt_print_not_show
                            }
                        )
                        childListMessage.adapter!!.notifyItemChanged(2)
                    }
                    "set print waiting queue" -> {
                        // Index 3 holds the waiting row only when the list has six rows. With five
                        // rows, index 3 is the command row, and writing there would replace the
                        // command entry.
                        if (mListMessagePaper.size == 6) {
                            mListMessagePaper[3] = MSettingList(
                                STieng.txt_print_waiting,
                                when (SetParameter.receiptWaitQueue) {
                                    true -> STieng.txt_print_show
                                    else -> STieng.txt_print_not_show
                                }
                            )
                            childListMessage.adapter!!.notifyItemChanged(3)
                        }
                    }
                }
            } else {
                // The full rewrite also resets the second-to-last row to the command row, whose
                // value is empty.
                mListMessagePaper[0] = MSettingList(
                    STieng.txt_print_department,
                    when (SetParameter.receiptShowDepartment) {
                        true -> STieng.txt_print_show
                        else -> STieng.txt_print_not_show
                    }
                )

                mListMessagePaper[1] =
                    MSettingList(
                        STieng.txt_print_room,
                        when (SetParameter.receiptShowRoom) {
                            "show" -> STieng.txt_print_show
                            "only_assign" -> STieng.txt_print_only_assign
                            else -> STieng.txt_print_not_show
                        }
                    )

                mListMessagePaper[2] = MSettingList(
                    STieng.txt_print_qrcode,
                    when (SetParameter.receiptShowQRCode) {
                        true -> STieng.txt_print_show
                        else -> STieng.txt_print_not_show
                    }
                )
                // Same guard as above, so a full rewrite of a five-row list never places a waiting
                // row over the command row.
                if (mListMessagePaper.size == 6) {
                    mListMessagePaper[3] = MSettingList(
                        STieng.txt_print_waiting,
                        when (SetParameter.receiptWaitQueue) {
                            true -> STieng.txt_print_show
                            else -> STieng.txt_print_not_show
                        }
                    )
                }
                // The command row is the second-to-last row, at index 4 for six rows and index 3
                // for five.
                mListMessagePaper[mListMessagePaper.size - 2] = MSettingList(
                    STieng.txt_command,
                    ""
                )
                // Several rows change here, so the whole list is redrawn.
                childListMessage.adapter!!.notifyDataSetChanged()
            }
        } else {
            mListMessagePaper.add(
                MSettingList(
                    STieng.txt_print_department,
                    when (SetParameter.receiptShowDepartment) {
                        true -> STieng.txt_print_show
                        else -> STieng.txt_print_not_show
                    }
                )
            )

            mListMessagePaper.add(
                MSettingList(
                    STieng.txt_print_room,
                    when (SetParameter.receiptShowRoom) {
                        "show" -> STieng.txt_print_show
                        "only_assign" -> STieng.txt_print_only_assign
                        else -> STieng.txt_print_not_show
                    }
                )
            )

            mListMessagePaper.add(
                MSettingList(
                    STieng.txt_print_qrcode,
                    when (SetParameter.receiptShowQRCode) {
                        true -> STieng.txt_print_show
                        else -> STieng.txt_print_not_show
                    }
                )
            )

            // With submit type "department" the waiting row is left out and the list has five
            // rows. Later rewrites never add or remove this row, so the row count stays as it was
            // at build time even if the submit type changes.
            if (SetParameter.submitQueue != "department") {
                mListMessagePaper.add(
                    MSettingList(
                        STieng.txt_print_waiting,
                        when (SetParameter.receiptWaitQueue) {
                            true -> STieng.txt_print_show
                            else -> STieng.txt_print_not_show
                        }
                    )
                )
            }

            // The command row's value stays empty; tapping it sends the command key handled in
            // init.
            mListMessagePaper.add(MSettingList(STieng.txt_command, ""))
            mListMessagePaper.add(MSettingList("", ""))
        }
    }

    /**
     * Sends the chosen language code to the server and maps the reply to true only for return code
     * "0000". Any other code does nothing further. On success, the station data is reloaded and
     * the stored station list is rebuilt from the stations that report as online.
     */
    private fun callChangeStaffLanguage(language: String) {
        disposableCallChange =
            networkConnect!!.service().callChangeStaffLanguage(
                GlobalSharePref.userToken,
                ChangeStaffLanguageRequest(language)
            )
                .map {
                    it.return_code == "0000"
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it) {
                        dataPresenter.loadDataRefresh(
                            SharePrefUtils.prefHospitalID, GlobalSharePref.stationID
                        )

                        dataPresenter.updateStationOnline {
                            val statusStation = JsonArray()
                            val stationStatus = JsonObject()
                            var stationId = 0
                            var stationName = ""

                            // Each online station is added to the list, and its id and name
                            // overwrite the previous values, so the last online station wins. For
                            // example, with online stations 3 and then 7, stationID becomes 7.
                            // With no online station, the id becomes 0, the name becomes empty,
                            // and the list is empty.
                            it.forEach {
                                val obj = it.asJsonObject
                                if (obj["online"].asInt != 0) {
                                    stationId = obj["station_id"].asInt
                                    stationName = obj["station_name"].asString
                                    statusStation.add(updateStationOnline(obj))
                                    stationStatus.add("station_list", statusStation)
                                }
                            }

                            // Replaces the stored station list even when it is empty.
                            GlobalSharePref.jsonStationList = statusStation
                            GlobalSharePref.stationID = stationId
                            GlobalSharePref.stationName = stationName
                        }
                    }
                }, {
                    // Network errors get their own alerts. Any other failure of this call is
                    // shown as an invalid-token alert that leads back to login.
                    if (it is IOException) {
                        handleError(it)
                    } else {
                        val text = getString(R.string.text_alert_invalid_token)
                        alertDialog1Button(this, text, "LogIn") {
                            invalidToken(this)
                        }
                    }
                })
    }

    /**
     * Views are matched by identity against the two lazily found buttons.
     */
    override fun onClick(v: View) {
        when (v) {
            ibtBack -> {
                finish()
            }
            layoutLogout -> {
                // Passes the current language config so the logout flow can use its texts.
                logout(this, GlobalSharePref.languageConfigFile)
            }
        }
    }

    /**
     * Fetches the language list, showing the progress dialog from subscribe until the stream ends
     * either way. A null or empty list shows nothing. Otherwise a bottom sheet opens, and the
     * chosen language updates the display and print language, the auth file, the server, and
     * possibly the local language file.
     */
    private fun loadLanguage() {
        disposableLoadLanguage = QueueTypeDataSource(
            GlobalSharePref.userToken,
            networkConnect!!.service()
        ).callLanguageList(LanguageListRequest())
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                showProgressDialog(true)
            }
            .doAfterTerminate { showProgressDialog(false) }
            .subscribe({
                if (it.language_list != null && it.language_list.isNotEmpty()) {
                    // Cleared while the sheet is open and set again once a language is picked.
                    GlobalSharePref.changePrintLang = false
                    val sheetLogin = LanguageBottomSheetFragment.newInstance(
                        MasterLangConfigFile(), it
                    )
                    sheetLogin.show(supportFragmentManager, "BottomSheetLogin")
                    // Only the third argument, the chosen language, is used.
                    sheetLogin.setLanguageListener { _, _, language ->
                        GlobalSharePref.changePrintLang = true
                        // Display and print language are set to the same code and name.
                        GlobalSharePref.languageCode = language.lang
                        GlobalSharePref.printLangCode = language.lang
                        GlobalSharePref.languageName = language.lang_name
                        GlobalSharePref.printLangName = language.lang_name
                        // The field order here must match what the "login" command reads back:
                        // code and name as the last two fields.
                        AutoLogin().writeAuthFile(
                            "${SharePrefUtils.prefUserLogin}," +
                                    "${SharePrefUtils.prefPassword}," +
                                    "${SharePrefUtils.prefStationCode}," +
                                    "${GlobalSharePref.server}," +
                                    "${GlobalSharePref.languageCode}," +
                                    GlobalSharePref.languageName
                        )
                        // With no master language entries, only the texts are refreshed; no server
                        // call is made and no file is read or downloaded.
                        if (!GlobalSharePref.masterConfigFile.lang.isNullOrEmpty()) {
                            GlobalSharePref.masterConfigFile.lang.forEach { masterConfigLang ->
                                val pathFile =
                                    masterConfigLang.link.substringAfter("hp")

                                // Only the entry whose code equals the chosen language is acted
                                // on; if none match, the server is not told of the change.
                                if (masterConfigLang.code == GlobalSharePref.printLangCode) {
                                    GlobalSharePref.urlLanguage = masterConfigLang.link
                                    callChangeStaffLanguage(GlobalSharePref.printLangCode)
                                    // A different version string triggers a download; an equal one
                                    // reads the file already stored under the same path.
                                    if (masterConfigLang.version != GlobalSharePref.languageConfigFile.version) {
                                        // language file changed on the server: download and store it locally
                                        lifecycleScope.launch {
                                            try {
                                                val file = File(folderName + pathFile)

                                                // Only the HTTP request runs on the IO dispatcher;
                                                // the file write, read, and parse below run back on
                                                // the scope's main dispatcher.
                                                val result = withContext(Dispatchers.IO) {
                                                    Fuel.get(masterConfigLang.link)
                                                        .await(StringDeserializer(Charsets.UTF_8))

                                                }

                                                // Overwrites any earlier copy of the file with the
                                                // downloaded text.
                                                file.bufferedWriter().use { out ->
                                                    out.write(result)
                                                    Timber.i(out.toString())
                                                }

                                                // Reads back the file just written; the parse result
                                                // replaces the active language config.
                                                val jsonText =
                                                    if (file.exists()) file.readText(Charsets.UTF_8) else ""

                                                try {
                                                    val data = gson.fromJson(
                                                        jsonText,
                                                        LanguageConfigFile::class.java
                                                    )
                                                    GlobalSharePref.languageConfigFile = data
                                                } catch (e: JsonSyntaxException) {
                                                    alertDialogNegative(
                                                        this@SettingActivity,
                                                        "กรุณาตรวจสอบรูปแบบไฟล์ ${masterConfigLang.link.substringAfter(
                                                            "hp/"
                                                        )}"
                                                    )
                                                }
                                                Timber.i(result)
                                            } catch (ex: Exception) {
                                                Timber.i("A network request exception was thrown: ${ex.message}")
                                            }
                                            // Redraws every text from whichever config is active
                                            // after the download attempt, success or not.
                                            setText()
                                            setListTitle(true)
                                            setListPrintQueue(true, "")
                                            setListMessageQueue(true, "")
                                        }
                                    } else {
                                        readLanguageFile(this, folderName, pathFile)
                                    }
                                }
                            }
                        } else {
                            setText()
                            setListTitle(true)
                            setListPrintQueue(true, "")
                            setListMessageQueue(true, "")
                        }

                        // This refresh runs as soon as the listener finishes, before any download
                        // completes, so the texts show the old config until the coroutine's own
                        // refresh above runs.
                        runOnUiThread {
                            setText()
                            setListTitle(true)
                            setListPrintQueue(true, "")
                            setListMessageQueue(true, "")
                        }

                    }
                }
            }, {
                // Logs the error, then shows the matching alert or starts the login return.
                Timber.e(it)
                handleError(it)
            })
    }


    @SuppressLint("SetTextI18n")
    fun setText() {
        tvTitle.text = GlobalSharePref.languageConfigFile.setting_page.txt_title_setting
        titlePrintTypePaper.text =
            GlobalSharePref.languageConfigFile.setting_page.txt_print_type
        titleMessage.text =
            GlobalSharePref.languageConfigFile.setting_page.txt_message_card

        layoutLogout.text =
            GlobalSharePref.languageConfigFile.setting_page.btn_logout
    }


    @SuppressLint("SetTextI18n")
    private fun backLogin(msg: String) {
        alertDialogLogin(this, msg) {
            Hawk.delete("PREF_USER_TOKEN")
            val intentPrinterService = Intent(this@SettingActivity, PrinterService::class.java)

            this@SettingActivity.stopService(intentPrinterService)

            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        }
    }

    private fun handleError(it: Throwable?) {
        // Maps network failures to a toast or alerts. Other exceptions act only when their message
        // is exactly the invalid-token text. Any other exception, and any throwable that is not an
        // Exception, is ignored.
        when (it) {
            is SocketTimeoutException -> Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            is UnknownHostException ->
                alertDialogNegative(
                    this,
                    getString(R.string.text_dialog_servernotreturn)
                )
            is SSLException ->
                alertDialogNegative(
                    this,
                    getString(R.string.text_dialog_servernotreturn)
                )
            is ConnectException ->
                alertDialogNegative(
                    this,
                    getString(R.string.text_dialog_failed)
                )
            is Exception ->
                if (it.message == "The auth token is invalid") {
                    // Goes back to login only for this exact message; a null message can't reach
                    // here because of the equality check.
                    backLogin(it.message ?: "")
                }
        }
    }

    private fun showProgressDialog(isLoading: Boolean) {
        // Showing is immediate, but hiding is delayed by one second, so a fast request still shows
        // the dialog briefly.
        when {
            isLoading -> {
                progressDialog.setMessage(getString(R.string.text_dialog_loading))
                progressDialog.setCancelable(false)
                progressDialog.show()
            }
            else -> {
                val hide = Runnable {
                    when {
                        progressDialog.isShowing -> progressDialog.dismiss()
                    }
                }

                // Each hide request makes a new handler and replaces the dismiss listener, so only
                // the most recent pending hide is removed when the dialog is dismissed.
                val handleProgressDialog = Handler()
                progressDialog.setOnDismissListener {
                    handleProgressDialog.removeCallbacks(hide)
                }

                // If the dialog is already gone after one second, the runnable does nothing.
                handleProgressDialog.postDelayed(hide, 1000)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Starts the toolbar's network watch while the screen is visible; onStop ends it.
        findViewById<ToolbarLayout>(R.id.headerSetting).observableNetwork(true)
    }

    override fun onStop() {
        super.onStop()
        findViewById<ToolbarLayout>(R.id.headerSetting).observableNetwork(false)
    }

    override fun finish() {
        super.finish()
        // Runs on every finish of this screen, including the back button and the login command.
        this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    override fun onDestroy() {
        // Stops the change-language call so its result handler does not run after the screen is
        // destroyed.
        disposableCallChange?.dispose()
        super.onDestroy()
    }
}
