/*
 * Provides a shared base activity that sets up the network helper, Crashlytics and printer-status
 * handling, and drives app start-up once storage permission is granted. checkPermission requests
 * storage access, records the working folder and hands off to checkPermissionStorage. That method
 * refreshes the language file and then opens QueueActivity when a user token is stored, or clears
 * session data and opens LoginActivity otherwise. Start-up and logout both read and write the
 * shared GlobalSharePref state, and file paths are built from folderName, which checkPermission
 * sets before it calls checkPermissionStorage. Printer status arrives through EventBus only
 * between onResume and onPause and is passed to subclasses through setStatusPrinter, while the
 * remaining methods wrap fragment and activity changes with matching slide animations.
 */
package queq.hospital.counter.activity

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.coroutines.awaitString
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.orhanobut.hawk.Hawk
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.main.QueueActivity
import queq.hospital.counter.helper.AutoLogin
import queq.hospital.counter.helper.Service
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.helper.gson
import queq.hospital.counter.packagemodel.LanguageConfigFile
import queq.hospital.counter.service.CallService
import queq.hospital.counter.service.ConnectivityReceiver
import queq.hospital.counter.service.printer.PrinterEventType
import queq.hospital.counter.service.printer.PrinterStatus
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils
import queq.hospital.counter.utils.createFolderNurseCounter
import queq.hospital.counter.utils.downloadFileLanguage
import queq.hospital.counter.utils.getVersion
import queq.hospital.counter.utils.readLanguageFile
import queq.hospital.counter.utils.startPrinterService
import queq.hospital.counter.utils.stopPrinterService
import queq.hospital.counter.utils.urlLanguageServer
import queq.hospital.counter.utils.writeLanguageFile

import service.library.connection.NetworkConnect

import timber.log.Timber

/**
 * Abstract, so each screen extends it and supplies setStatusPrinter; the navigation helpers below
 * call startActivityForResult and overridePendingTransition on that subclass instance.
 */
abstract class BaseQueQActivity : AppCompatActivity() {


    /**
     * Created in onCreate, and onDestroy reads it with !! to dismiss its progress dialog, so it is
     * expected to be set for the whole lifetime of the activity.
     */
    var networkConnect: NetworkConnect<CallService>? = null
    private var create: (() -> Unit)? = null
    /**
     * Working folder returned by createFolderNurseCounter after storage is granted; every language
     * file path in checkPermissionStorage is built by appending to it.
     */
    var folderName: String = ""
    private lateinit var locale: Locale

    /**
     * Resolved on first use; setFirebaseAnalytics sets the user id and custom keys on this
     * instance.
     */
    private val mFirebaseAnalytics: FirebaseCrashlytics by lazy { FirebaseCrashlytics.getInstance() }

    /**
     * LazyThreadSafetyMode.NONE skips synchronisation; the shown code reads it only from onResume,
     * on the main thread. The adapter type is nullable because BluetoothManager returns it that
     * way.
     */
    private val bluetoothManager: BluetoothAdapter? by lazy(LazyThreadSafetyMode.NONE) {
        (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    }

    /**
     * Called from observablePrinter on the main thread with the latest connection flag, including
     * once per onResume with the stored GlobalSharePref.connectPrinter value.
     */
    abstract fun setStatusPrinter(printerConnected: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The helper is tied to this activity and typed to CallService, with the endpoint supplied
        // by URLRequest.
        networkConnect =
                NetworkConnect(this, URLRequest.getEndPointThonburi(this), CallService::class.java)
        // Keeps the display on while any screen derived from this class is in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Constructed only for its side effects; the instance is not kept.
        Service(applicationContext)
        // Firebase is initialised here so that later Crashlytics calls in setFirebaseAnalytics
        // find a configured app.
        FirebaseApp.initializeApp(this)
    }


    /**
     * requestEachCombined emits one result for both storage permissions, granted only when both
     * are. On a grant the folder is recorded and checkPermissionStorage is called, which asks
     * again, finds the permission already granted and continues start-up.
     */
    fun checkPermission(context: FragmentActivity) {
        RxPermissions(context)
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { permission ->
                    when {
                        permission.granted -> { // Always true pre-M
                            folderName = createFolderNurseCounter()
                            checkPermissionStorage(context)
                        }
                        permission.shouldShowRequestPermissionRationale -> // Denied permission without ask never again
                            queq.hospital.counter.utils.checkPermission()
                        else -> { // Denied permission with ask never again
                            // Storage is required for the language and auth files, so a permanent
                            // denial closes this screen.
                            Toast.makeText(context, "Permission denied, can't enable the storage", Toast.LENGTH_SHORT)
                                    .show()
                            finish()
                        }
                    }
                }
    }


    /**
     * On a grant, a lifecycle-bound coroutine refreshes language data and then leaves for
     * QueueActivity or LoginActivity. A denial that still allows a rationale asks again by
     * recursion, and a permanent denial finishes the activity.
     */
    fun checkPermissionStorage(context: FragmentActivity) {
        RxPermissions(context)
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { permission ->

                    when {
                        permission.granted -> lifecycleScope.launch { // Always true pre-M
                            Timber.i("permission granted: " + permission.granted)
                            // Read before the token check; only the branch without a token uses
                            // it, to restore the server and language from the auth file.
                            val mockAuth = AutoLogin().readAuthFile()
                            // Captures the path of the previous language URL before urlLanguage is
                            // overwritten below. This is the text after the first "hp", or the
                            // whole URL if "hp" is absent. For example, a URL ending in
                            // /hp/nurse_counter_en.txt gives /nurse_counter_en.txt.
                            val currentFileLanguage = GlobalSharePref.urlLanguage.substringAfter("hp")
                            val currentLangFile =
                                    File("$folderName/nurse_counter.txt")
                            setFirebaseAnalytics()
                            // Points urlLanguage at the base file for the current server; the
                            // previous value survives only in currentFileLanguage.
                            GlobalSharePref.urlLanguage =
                                    urlLanguageServer(GlobalSharePref.server) + "/nurse_counter.txt"

                            if (ConnectivityReceiver.isConnected(context)) {
                                downloadFileLanguage(
                                        context,
                                        currentLangFile,
                                        urlLanguageServer(GlobalSharePref.server) + "/nurse_counter.txt"
                                )
                            }

                            // runBlocking makes the write complete before any language file is
                            // read in the branches below.
                            runBlocking {
                                writeLanguageFile(context, folderName)
                            }

                            // A stored token means a session exists, so the language is brought up
                            // to date and the queue screen opens; otherwise session data is
                            // cleared and the login screen opens.
                            if (!GlobalSharePref.userToken.isNullOrEmpty()) {
                                // When the master config has no language list, the Thai file is
                                // loaded from the working folder instead.
                                if (GlobalSharePref.masterConfigFile.lang.isNullOrEmpty()) {
                                    readLanguageFile(
                                            context,
                                            folderName,
                                            "/nurse_counter_th.txt"
                                    )

                                } else {
                                    Timber.i(GlobalSharePref.masterConfigFile.toString())
                                    // Picks the language entry whose code matches the saved
                                    // language code; if no entry matches, firstOrNull yields null
                                    // and !! raises a NullPointerException.
                                    val url = GlobalSharePref.masterConfigFile.lang.firstOrNull { language ->
                                        language.code == GlobalSharePref.languageCode
                                    }!!
                                    GlobalSharePref.urlLanguage = url.link
                                    val urlLang = GlobalSharePref.urlLanguage.substringAfter("hp")
                                    // Local file for the chosen language, named by the part of its
                                    // link after "hp" and placed inside the working folder.
                                    val urlFileLanguage = File("$folderName$urlLang")

                                    // A refresh happens only when the link's version differs from
                                    // the loaded languageConfigFile; with equal versions the
                                    // current data is kept and the queue screen opens directly.
                                    if (url.version != GlobalSharePref.languageConfigFile.version) {
                                        if (ConnectivityReceiver.isConnected(context)) {
                                            // The network and file work run on the IO dispatcher,
                                            // and the coroutine resumes on the main dispatcher of
                                            // lifecycleScope before startActivity.
                                            withContext(Dispatchers.IO) {

                                                // The download runs only when the chosen link's path
                                                // equals the previous path captured in
                                                // currentFileLanguage. For example, an old link
                                                // ending in /hp/en.txt and a new one ending in
                                                // /hp/en.txt both give /en.txt, so the file is
                                                // fetched; a new link ending in /hp/th.txt gives
                                                // /th.txt, so nothing is fetched.
                                                if (currentFileLanguage == url.link.substringAfter("hp")) {

                                                    try {
                                                        val data = Fuel.get(url.link).awaitString()

                                                        urlFileLanguage.delete()

                                                        urlFileLanguage
                                                            .outputStream()
                                                            .writer()
                                                            .buffered()
                                                            .use { bufWriter ->
                                                                bufWriter.write(data)
                                                                Timber.i(bufWriter.toString())
                                                            }

                                                        // Reads back the file just written, so
                                                        // languageConfigFile matches what is saved on disk.
                                                        val fileLanguage = if (urlFileLanguage.exists()) {
                                                            urlFileLanguage.readText() ?: ""
                                                        } else {
                                                            ""
                                                        }
                                                        GlobalSharePref.languageConfigFile = gson.fromJson(
                                                            fileLanguage,
                                                            LanguageConfigFile::class.java
                                                        )
                                                        Timber.i(data)
                                                    } catch (exception: Exception) {
                                                        Timber.i(
                                                            "network request exception was thrown: ${exception.message}"
                                                        )
                                                    }
                                                }
                                            }
                                        } else {
                                            // Offline with a differing version, the Thai file
                                            // already in the folder is loaded.
                                            readLanguageFile(
                                                    context,
                                                    folderName,
                                                    "/nurse_counter_th.txt"
                                            )
                                        }
                                    }
                                }

                                // finishAffinity also closes the activities below in this task, so
                                // Back does not return to the start-up screens.
                                val intent = Intent(this@BaseQueQActivity, QueueActivity::class.java)
                                startActivity(intent)
                                finishAffinity()
                            } else {
                                // Stored session values, station names, the language name, token
                                // and parameters are all cleared before login, so none carry over
                                // into the next session.
                                SharePrefUtils.clearAll()
                                GlobalSharePref.stationNameById.clear()
                                Hawk.delete("PREF_LANG_NAME")
                                Hawk.delete("PREF_USER_TOKEN")
                                SetParameter.deleteParam()


                                // The auth file is one comma-separated line with the server number
                                // third and the language code second from the end. A line with fewer
                                // than three fields throws, and a non-numeric server field makes
                                // parseInt throw.
                                if (mockAuth != "") {
                                    // For a line a,b,5,en,English there are five fields: index 2
                                    // gives server 5, and index 3 gives the language code en.
                                    val data = mockAuth.split(",".toRegex())
                                            .toTypedArray()

                                    GlobalSharePref.server =
                                            Integer.parseInt(data[data.size - 3])
                                    val lang =  data[data.size - 2]

                                    // Same fallback as in the token branch: with no language list,
                                    // the Thai file is read.
                                    if (GlobalSharePref.masterConfigFile.lang.isNullOrEmpty()) {
                                        readLanguageFile(
                                                context,
                                                this@BaseQueQActivity.folderName,
                                                "/nurse_counter_th.txt"
                                        )

                                    } else {
                                        val url =
                                                GlobalSharePref.masterConfigFile.lang.firstOrNull { language -> language.code == lang }!!
                                        GlobalSharePref.urlLanguage = url.link
                                        val urlLang = GlobalSharePref.urlLanguage.substringAfter("hp")

                                        if (url.version != GlobalSharePref.languageConfigFile.version) {
                                            if (ConnectivityReceiver.isConnected(context)) {
                                                withContext(Dispatchers.IO) {

                                                    // urlLang was derived from this same link just
                                                    // above, so this check always holds. The download
                                                    // therefore runs whenever the device is online and
                                                    // the version differs.
                                                    if (urlLang == url.link.substringAfter("hp")) {

                                                        try {
                                                            val data = Fuel.get(url.link).awaitString()

                                                            val urlFileLang = url.link.substringAfter("hp")
                                                            // File name taken from the link path, the same value
                                                            // as urlLang.
                                                            val currentLangFile = File("$folderName$urlFileLang")

                                                            currentLangFile.delete()

                                                            currentLangFile
                                                                .outputStream()
                                                                .writer()
                                                                .buffered()
                                                                .use { bufWriter ->
                                                                    bufWriter.write(data)
                                                                    Timber.i(bufWriter.toString())
                                                                }

                                                            val fileLanguage = if (currentLangFile.exists()) {
                                                                currentLangFile.readText() ?: ""
                                                            } else {
                                                                ""
                                                            }
                                                            GlobalSharePref.languageConfigFile = gson.fromJson(
                                                                fileLanguage,
                                                                LanguageConfigFile::class.java
                                                            )
                                                            Timber.i(data)
                                                        } catch (exception: Exception) {
                                                            Timber.i(
                                                                "network request exception was thrown: ${exception.message}"
                                                            )
                                                        }
                                                    }
                                                }
                                            } else {
                                                readLanguageFile(
                                                        context,
                                                        folderName,
                                                        "/nurse_counter_th.txt"
                                                )
                                            }
                                        }
                                    }
                                    // Set only on this auth-file branch.
                                    GlobalSharePref.autoLoginLang = true

                                } else {
                                    // Without an auth file, the code th loads the Thai file; any
                                    // other code reloads the previous language path captured in
                                    // currentFileLanguage before urlLanguage was reset.
                                    if (GlobalSharePref.languageCode == "th") {
                                        readLanguageFile(
                                                context,
                                                folderName,
                                                "/nurse_counter_th.txt"
                                        )

                                    } else {

                                        readLanguageFile(
                                                context,
                                                folderName,
                                                currentFileLanguage
                                        )
                                    }
                                    // Copies the current display language into the print language
                                    // settings.
                                    GlobalSharePref.printLangCode = GlobalSharePref.languageCode
                                    GlobalSharePref.printLangName = GlobalSharePref.languageName
                                }
                                // Login follows on this branch whether or not an auth file was
                                // found.
                                startActivity(Intent(this@BaseQueQActivity, LoginActivity::class.java))
                                finishAffinity()
                            }
                            Timber.i("permission: " + permission.name + " third")
                        }
                        permission.shouldShowRequestPermissionRationale -> { // Denied permission without ask never again

                            Timber.i("permission : " + permission.shouldShowRequestPermissionRationale)

                            // Calls itself to ask again, so the prompt returns after each denial
                            // that still allows a rationale.
                            checkPermissionStorage(context)
                        }
                        else -> { // Denied permission with ask never again
                            Toast.makeText(context, "Permission denied, can't enable the storage", Toast.LENGTH_SHORT)
                                    .show()
                            finish()
                        }
                    }


                }
    }

    /**
     * Turns Crashlytics collection on and tags reports with the app version plus the station,
     * hospital, server, login and parameter values held in stored preferences. It is called in
     * checkPermissionStorage before urlLanguage is reset, so the values come from the stored
     * preferences at that point.
     */
    fun setFirebaseAnalytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        mFirebaseAnalytics.setUserId(getVersion(this))
        mFirebaseAnalytics.setCustomKey("Department", GlobalSharePref.stationName)
        mFirebaseAnalytics.setCustomKey("DepartmentID", GlobalSharePref.stationID.toString())
        mFirebaseAnalytics.setCustomKey("Hospital", SharePrefUtils.prefHospitalName)
        mFirebaseAnalytics.setCustomKey("Server", SharePrefUtils.serverName())
        mFirebaseAnalytics.setCustomKey("User Login", SharePrefUtils.prefUserLogin)
        mFirebaseAnalytics.setCustomKey("Parameter", SharePrefUtils.prefParameter)
        mFirebaseAnalytics.setCustomKey("Version", getVersion(this))
    }


    /**
     * Removes only the stored token and leaves other preferences intact, then closes the task's
     * stack and opens LoginActivity with the backward slide.
     */
    fun invalidToken(context: Context) {
        Hawk.delete("PREF_USER_TOKEN")
        finishAffinity()
        val intent = Intent(context, LoginActivity::class.java)
        // CLEAR_TOP together with SINGLE_TOP reuses an existing LoginActivity in the task rather
        // than stacking a new one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        previousActivity(intent, 0)
        finish()
    }

    /**
     * Builds the confirmation dialog from the given language config. The positive button carries
     * the "no" text and only dismisses, while the negative button carries the "yes" text and
     * performs the logout.
     */
    @Suppress("DEPRECATION")
    fun logout(context: Context, languageConfigFile: LanguageConfigFile) {

        @Suppress("ANONYMOUS_TYPE_CAN_BE_EXPLICIT_IN_DELEGATE")
        val dialog = AlertDialog.Builder(context)
                .setMessage(languageConfigFile.alert_dialog.txt_confirm_logout)
                .setPositiveButton(languageConfigFile.alert_dialog.txt_no, null)
                .setNegativeButton(languageConfigFile.alert_dialog.txt_yes) { dialogInterface, which ->
                    SharePrefUtils.clearAll()
                    GlobalSharePref.stationNameById.clear()
                    Hawk.delete("PREF_LANG_NAME")
                    Hawk.delete("PREF_USER_TOKEN")
                    // Logout resets the server to 2. If the auth file exists, its language name
                    // (last field) and code (second to last) are restored before the file is cleared,
                    // so the login screen opens in that language.
                    GlobalSharePref.server = 2
                    GlobalSharePref.changePrintLang = false
                    val autoLogin = AutoLogin()
                    val readFile = autoLogin.readAuthFile()
                    // The split needs at least two fields so that both the name and the code can
                    // be read.
                    if (!readFile.isNullOrEmpty()) {
                        val auth = readFile.split(",".toRegex()).toTypedArray()
                        GlobalSharePref.languageName = auth[auth.size - 1]
                        GlobalSharePref.languageCode = auth[auth.size - 2]
                    }
                    autoLogin.clearAuthFile()
                    SetParameter.deleteParam()
                    val intent = Intent(context, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    // Opens login with the backward slide; the finish after it also triggers gc
                    // through the override.
                    previousActivity(intent, 0)
                    finish()
                }
                .setIcon(android.R.drawable.ic_dialog_alert)
                .create()
        dialog.show()
        // getButton returns the buttons only after show(), so all-caps styling is turned off here
        // rather than on the builder.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isAllCaps = false
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isAllCaps = false
    }

    /**
     * EventBus delivers PrinterStatus posts here on the main thread while the activity is
     * registered, which is between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun observablePrinter(status: PrinterStatus) {
        when (status) {
            is PrinterStatus.PrinterConnected -> {
                // Stored so that onResume can replay the last known state to setStatusPrinter.
                GlobalSharePref.connectPrinter = status.isConnect
                setStatusPrinter(status.isConnect)
            }
            is PrinterStatus.PrinterEvent -> {
                Timber.d("PrinterStatus: $status")
                // Events are passed to showPrinterMessage, while errors and unknown statuses are
                // only logged.
                showPrinterMessage(status.eventType)
            }
            is PrinterStatus.Error -> {
                Timber.e("PrinterStatus: error code ${status.error}")
            }
            else -> {
                Timber.d("PrinterStatus: Unknown")
            }
        }
    }

    // Printer events are recognised but no message is shown for them
    private fun showPrinterMessage(eventType: PrinterEventType) {
        when (eventType) {
            PrinterEventType.PRINTER_PROCESS -> {
            }
            PrinterEventType.PRINTER_DONE -> {
            }
            PrinterEventType.PRINTER_OFF_LINE -> {
            }
            PrinterEventType.PRINTER_ON_LINE -> {
            }
            PrinterEventType.RECEIPT_PAPER_NEAR_EMPTY -> {
            }
            PrinterEventType.RECEIPT_PAPER_EMPTY -> {
            }
            PrinterEventType.POWER_OFF -> {
            }
            PrinterEventType.POWER_ON -> {
            }
            else -> return
        }
    }


    /**
     * Replaces the container without animation; commit is asynchronous and throws if called after
     * the activity has saved its state.
     */
    fun defaultReplace(containerViewId: Int, fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(containerViewId, fragment)
            .commit()
    }

    /**
     * Forward transition: the new fragment slides in from the right and the old one out to the
     * left.
     */
    fun nextReplace(containerViewId: Int, fragment: Fragment) {
        supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.pull_in_right,
                R.anim.push_out_left
        ).replace(containerViewId, fragment).commit()
    }

    /**
     * Backward transition: the mirror of nextReplace, sliding in from the left.
     */
    fun previousReplace(containerViewId: Int, fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.pull_in_left,
                R.anim.push_out_right
            )
            .replace(containerViewId, fragment).commit()
    }

    /**
     * Starts for a result with the forward slide; overridePendingTransition must follow the start
     * call to apply to it.
     */
    fun nextActivity(intent: Intent, requestCode: Int) {
        @Suppress("DEPRECATION")
        startActivityForResult(intent, requestCode)
        @Suppress("DEPRECATION")
        overridePendingTransition(
                R.anim.pull_in_right,
                R.anim.push_out_left
        )
    }

    /**
     * Same as nextActivity but with the backward slide; invalidToken and logout use it with
     * request code 0.
     */
    fun previousActivity(intent: Intent, requestCode: Int) {
        @Suppress("DEPRECATION")
        startActivityForResult(intent, requestCode)
        @Suppress("DEPRECATION")
        overridePendingTransition(
                R.anim.pull_in_left,
                R.anim.push_out_right
        )
    }

    /**
     * Closes this screen with the backward slide; the finish override runs gc first.
     */
    fun previousActivity() {
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(
                R.anim.pull_in_left,
                R.anim.push_out_right
        )
    }

    /**
     * Slides the new screen up from the bottom while the current one stays in place.
     */
    fun bottomActivity(intent: Intent, requestCode: Int) {
        @Suppress("DEPRECATION")
        startActivityForResult(intent, requestCode)
        @Suppress("DEPRECATION")
        overridePendingTransition(
                R.anim.pull_in_bottom,
                R.anim.push_out_nonanim
        )
    }

    /**
     * Every finish, including those from logout, invalidToken and the start-up denial paths, also
     * requests a garbage collection.
     */
    override fun finish() {
        super.finish()
        gc()
    }

    override fun onResume() {
        super.onResume()
        // When Bluetooth is off, it is switched on and the printer service is restarted; enable()
        // only starts turning the adapter on and returns at once.
        if (!bluetoothManager!!.isEnabled) {
            bluetoothManager!!.enable()
            reconnectPrinter()
        }
        // Pushes the saved connection state to setStatusPrinter before registering, so the screen
        // shows a status before any new event arrives.
        observablePrinter(PrinterStatus.PrinterConnected(GlobalSharePref.connectPrinter))
        // Paired with unregister in onPause; EventBus throws if the same subscriber registers
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this)
    }

    /**
     * Stops the printer service, waits one second and starts it again, all on lifecycleScope, so
     * the restart is cancelled if the activity is destroyed during the wait.
     */
    private fun reconnectPrinter() {
        lifecycleScope.launch {
            stopPrinterService()
            delay(1000)
            startPrinterService()
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {

        super.onDestroy()
        gc()
        // Dismisses the network helper's progress dialog so that it is not left attached to the
        // destroyed window.
        networkConnect!!.dismissProgressDialog()
    }

    /**
     * Requests a collection and a finalizer run; both are hints to the runtime and may do nothing.
     */
    fun gc() {
        System.gc()
        System.runFinalization()
        Runtime.getRuntime().gc()
    }

}
