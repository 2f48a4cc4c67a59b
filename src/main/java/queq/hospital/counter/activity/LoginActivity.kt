/*
 * Runs the login screen along one of three paths. If a user token is stored it opens the queue
 * screen at once. If an auth file is saved it replays it as an automatic login. Otherwise it waits
 * for a username, password and station code. A successful loginV2 call stores the session and
 * configuration in GlobalSharePref, SharePrefUtils and the auth file, then loadStationTypeList
 * fetches four master lists before startMain opens QueueActivity and finishes this activity.
 * Language text comes from files read with readLanguageFile and is applied to the form by
 * checkFileLanguage, which also runs on every resume; a long press on the logo switches server and
 * reloads the language files for it.
 */
package queq.hospital.counter.activity

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonSyntaxException
import com.github.kittinunf.fuel.Fuel
import com.orhanobut.hawk.Hawk
import com.thekhaeng.pushdownanim.PushDownAnim
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import javax.net.ssl.SSLException
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import queq.hospital.counter.BuildConfig
import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.main.QueueActivity
import queq.hospital.counter.customui.EditTextCustomRSU
import queq.hospital.counter.datamodel.MasterLanguageResponse
import queq.hospital.counter.dialog.DialogSetServer
import queq.hospital.counter.helper.AutoLogin
import queq.hospital.counter.helper.ImageFile
import queq.hospital.counter.helper.Parameter
import queq.hospital.counter.helper.Service
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.helper.gson
import queq.hospital.counter.packagemodel.LanguageConfigFile
import queq.hospital.counter.packagemodel.ZipDataStatusList
import queq.hospital.counter.requestmodel.MEmpty
import queq.hospital.counter.requestmodel.MLoginRequest
import queq.hospital.counter.requestmodel.MStationID
import queq.hospital.counter.responsemodel.CustomerLevelMListResponse
import queq.hospital.counter.responsemodel.MLogin_V2_Response
import queq.hospital.counter.responsemodel.PatientTypeMasterListResponse
import queq.hospital.counter.responsemodel.StatusMasterListResponse
import queq.hospital.counter.responsemodel.TypeListResponse
import queq.hospital.counter.service.CallService
import queq.hospital.counter.service.ConnectivityReceiver
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils
import queq.hospital.counter.utils.alertDialogNegative
import queq.hospital.counter.utils.downloadFileLanguage
import queq.hospital.counter.utils.getVersion
import queq.hospital.counter.utils.readLanguageFile
import queq.hospital.counter.utils.setBottomImg
import queq.hospital.counter.utils.startPrinterService
import queq.hospital.counter.utils.stationOnlineList
import queq.hospital.counter.utils.urlLanguageServer
import retrofit2.Call
import service.library.app.DialogCreate
import service.library.connection.NetworkConnect
import service.library.connection.listener.CallBack
import timber.log.Timber

class LoginActivity : BaseQueQActivity(), View.OnClickListener, View.OnLongClickListener {

    /**
     * Views are looked up lazily on first use, so none of them may be touched before
     * setContentView runs in onCreate.
     */
    private val etUsername : EditTextCustomRSU by lazy {findViewById(R.id.etUsername)}
    private val etPassword : EditTextCustomRSU by lazy {findViewById(R.id.etPassword)}
    private val etPincode : EditTextCustomRSU by lazy {findViewById(R.id.etPincode)}
    private val ivLogoQueue: ImageView by lazy { findViewById(R.id.ivLogoQueue) }
    /**
     * Disposed in onStop; loadData instead holds the subscription started by loadStationTypeList.
     */
    private var dixposable: Disposable? = null
    private var loadData: Disposable? = null
    private var dialogSetServer: DialogSetServer? = null
    private var locale: Locale? = null
    /**
     * Created lazily with this activity as context; showProgressDialog(true) shows it, and onStop
     * and onDestroy cancel it if it is still visible.
     */
    private val progressDialog: ProgressDialog by lazy { ProgressDialog(this) }
    /**
     * Relative path of the picked language file, set by the language picker; it is still empty
     * when onCreate builds folderName, so folderName resolves to the QueQ_Nurse_Counter directory
     * itself.
     */
    var pathLanguage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        startPrinterService()
        // folderName is the base directory that later calls join with relative names such as
        // "/nurse_counter.txt".
        folderName = Environment.getExternalStoragePublicDirectory("QueQ_Nurse_Counter/$pathLanguage").toString()
        updateData()

    }

    override fun setStatusPrinter(printerConnected: Boolean) {
        headerLogin.setStatusPrinter(printerConnected)
    }

    /**
     * checkFileLanguage runs first, so the hints are in the current language whichever path
     * follows: a stored token goes straight to startMain, a non-empty auth file starts an
     * automatic login, and otherwise init sets up the manual form.
     */
    private fun updateData() {
        checkFileLanguage()
        val readAuthFile = AutoLogin().readAuthFile()
        if (GlobalSharePref.userToken.isNullOrEmpty().not()) {
            startMain()
        } else {
            if (readAuthFile != "") {
                // auth file: login name, password, station code, server, language code, language name
                val list = readAuthFile.split(",".toRegex()).toTypedArray()
                // Fields are taken from the end of the split list, so a password containing commas
                // survives. For "nurse1,pa,ss,ST01,1,th,Thai" the list has 7 entries:
                // copyOfRange(1, 3) rejoins "pa,ss", index 3 is the station code ST01, index 4 the
                // server 1, index 5 the language code th and index 6 the name Thai.
                val savedPassword = list.copyOfRange(1, list.size - 4).joinToString(",")
                // toInt throws NumberFormatException if the saved server field is not a number.
                GlobalSharePref.server = list[list.size - 3].toInt()
                GlobalSharePref.languageName = list[list.size - 1]
                txtLanguageList.text = list[list.size - 1]
                // The second-to-last field, the saved language code, is sent as the login
                // language.
                onCallService(list[0], savedPassword, list[list.size - 4], list[list.size - 2])
            } else {
                init()
            }
        }
    }

    /**
     * Sets up the manual login form. A coroutine refreshes the master language list and the file
     * for the current language code, then reads that file. The method also attaches the click and
     * long-click listeners and the press animation.
     */
    fun init() {
        lifecycleScope.launch {
            // This local folderName shadows the activity's folderName inside the coroutine and is
            // built from the external storage root.
            val folderName = Environment.getExternalStorageDirectory().absolutePath + "/QueQ_Nurse_Counter"
            val fileLanguage = File("$folderName/nurse_counter.txt")
            // The master list nurse_counter.txt comes from the server selected in
            // GlobalSharePref.server, before the per-language file is looked up.
            downloadFileLanguage(this@LoginActivity, fileLanguage, urlLanguageServer(GlobalSharePref.server) + "/nurse_counter.txt")
            // With a non-empty master language list, the entry whose code equals languageCode
            // supplies the file name; otherwise the Thai file is read as the default.
            if(GlobalSharePref.masterConfigFile.lang.isNullOrEmpty().not()){
                var typeOfLang = ""
                // forEach visits every entry, so if several share the same code the last one's
                // file name is kept in typeOfLang.
                GlobalSharePref.masterConfigFile.lang?.forEach { language ->
                    if (language.code == GlobalSharePref.languageCode) {
                        // substringAfter keeps the text after the first "hp/", so a link ending in
                        // "hp/x.txt" yields "x.txt"; a link with no "hp/" is kept whole.
                        typeOfLang = language.link.substringAfter("hp/")
                        try {
                            val file = Environment.getExternalStoragePublicDirectory("QueQ_Nurse_Counter/$typeOfLang").absoluteFile
                            // The download runs only for a returned directory whose name equals
                            // the file name. Any exception in this lookup is logged and the loop
                            // moves on to the next language.
                            getExternalFilesDirs(typeOfLang).forEach {
                                if(it.name == typeOfLang){
                                    downloadFileLanguage(this@LoginActivity,file,language.link)
                                }
                            }
                        }catch (e :Exception){
                            e.printStackTrace()
                            Timber.i("$e")
                        }
                    }
                }
                // When no entry matched, typeOfLang is still empty and the path passed is just
                // "/".
                readLanguageFile(this@LoginActivity,folderName,"/$typeOfLang")
            }else{

                readLanguageFile(this@LoginActivity,folderName,"/nurse_counter_th.txt")
            }

        }
        headerLogin.hidePrinter(false)
        txtLanguageList.text = GlobalSharePref.languageName

        if(BuildConfig.FLAVOR == "uat" ){
        }else if( BuildConfig.FLAVOR == "sit" ){

        }
        // This activity is the one listener for both the login button and the language label;
        // onClick tells them apart by reference.
        btLogin.setOnClickListener(this)
        txtLanguageList.setOnClickListener(this)
        ivLogoQueue.setOnLongClickListener(this)

        PushDownAnim.setPushDownAnimTo(
            btLogin,txtLanguageList
        ).setScale(
            0, 0.87F
        )
    }

    override fun onStart() {
        super.onStart()
        // Network observation on the header starts here and stops in onStop, so it only runs while
        // the screen is visible.
        headerLogin.observableNetwork(true)
    }

    override fun onResume() {
        super.onResume()
        // Reapplying the language texts on every resume makes a language picked while away show on
        // return.
        changeTextUI()
    }

    override fun onStop() {
        super.onStop()
        dixposable?.dispose()
        headerLogin.observableNetwork(false)

        // A dialog that is still showing, such as the one opened by loadStationTypeList, is
        // cancelled here and again in onDestroy. That is how it closes after startMain finishes
        // the activity.
        if (progressDialog.isShowing)
            progressDialog.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        networkConnect!!.dismissProgressDialog()
        if (progressDialog.isShowing)
            progressDialog.cancel()
    }

    /**
     * Empties the three form fields; it is called after a valid server switch.
     */
    private fun clearUserDefault() {
        etUsername.setText("")
        etPassword.setText("")
        etPincode.setText("")
    }

    /**
     * Sends loginV2 with the given credentials and language code. On return code 0000 it stores
     * the session, writes the auth file that updateData later replays, saves images and then calls
     * loadStationTypeList. Codes 9999 and 9002 show the server message directly. Any other code,
     * and any exception thrown while storing, ends in the catch block's alert.
     */
    private fun onCallService(loginName: String, password: String, stationCode: String , language : String) {
        val connect: NetworkConnect<CallService> = NetworkConnect(
            this,
            URLRequest.getEndPointThonburi(this),
            CallService::class.java
        )
        val request = MLoginRequest().apply {
            this.station_code = stationCode
            this.login_name = loginName
            this.password = password
            this.lang = language
            this.staff_type = 43
            this.app_version = getVersion(this@LoginActivity)
        }

        connect.callService(connect.service().loginV2(request),
            object : CallBack<MLogin_V2_Response> {
                override fun onSuccess(call: Call<MLogin_V2_Response>, response: MLogin_V2_Response) {
                    try {
                        when (response.return_code) {
                            "0000" -> {

                                val stationList = response.station_list.toList()
                                // An empty station list counts as failure even with code 0000; the
                                // catch block recognises this case by the empty list and shows the
                                // station alert.
                                if (stationList.isEmpty()) throw Exception(response.return_message)
                                GlobalSharePref.staffID = response.staff_id
                                SharePrefUtils.prefUserLogin = loginName
                                SharePrefUtils.prefPassword = password
                                SharePrefUtils.prefUserName = response.user_name
                                GlobalSharePref.userToken = response.user_token
                                SharePrefUtils.prefStationCode = stationCode
                                SharePrefUtils.prefHospitalName = response.hospital_name
                                SharePrefUtils.prefReceiptDesc = response.receipt_desc
                                GlobalSharePref.languageCode = response.lang
                                GlobalSharePref.printLangCode = response.lang

                                // A receipt_amount of 0 falls back to 2 copies; any other value,
                                // for example 3, is used as sent.
                                SetParameter.printAmount = if(response.receipt_amount != 0) response.receipt_amount else 2
                                // Server 0 stores the SIT link, 1 stores the UAT link plus the
                                // socket link, and every other value stores the production link.
                                // In each case zone_links_api is used when non-empty, otherwise
                                // zone_links.
                                when (GlobalSharePref.server) {
                                    0 -> {
                                        GlobalSharePref.zoneLinkSIT = if (response.zone_links_api.isNullOrEmpty().not()) response.zone_links_api else response.zone_links
                                    }
                                    1 -> {
                                        GlobalSharePref.zoneLinkUAT = if (response.zone_links_api.isNullOrEmpty().not()) response.zone_links_api else response.zone_links
                                        GlobalSharePref.zoneLinkSocket = if (response.zone_links_socket.isNullOrEmpty().not()) response.zone_links_socket else ""
                                    }
                                    else -> {
                                        GlobalSharePref.zoneLinkProduction = if (response.zone_links_api.isNullOrEmpty().not()) response.zone_links_api else response.zone_links
                                    }
                                }
                                // The field order must match the parser in updateData. That parser
                                // reads the last four fields from the end and rejoins everything
                                // between the first field and them as the password.
                                AutoLogin().writeAuthFile("$loginName,$password,$stationCode,${GlobalSharePref.server},${GlobalSharePref.languageCode},${GlobalSharePref.languageName}")
                                SharePrefUtils.prefParameter = response.parameter

                                // Parameter is built from response.parameter before setParamImage
                                // runs, and setParamImage reads SetParameter.bottomImg.
                                Parameter(response.parameter, applicationContext)
                                setParamImage(response)

                                // loadStationTypeList is called last because its four requests
                                // send the userToken stored above.
                                stationOnlineList(response.station_list)
                                loadStationTypeList()
                            }
                            "9999", "9002" -> {
                                alertDialogNegative(this@LoginActivity, response.return_message)
                            }
                            else -> throw Exception(response.return_message)
                        }

                    } catch (e: Exception) {
                        // Checked in order: an empty station list, then an exception message
                        // containing "Invalid int:", then the generic case. Every branch appends
                        // the server's return_message.
                        if(response.station_list.none()) {
                            alertDialogNegative(this@LoginActivity,"แผนกนี้ยังไม่ออนไลน์ (stationList = null) \n response: ${response.return_message}")
                            e.printStackTrace()
                        } else if(e.message!!.contains("Invalid int:")){
                            alertDialogNegative(this@LoginActivity,"set parameter format incorrect ${e.message} \n response: ${response.return_message}")
                            e.printStackTrace()
                        } else {
                            alertDialogNegative(
                                    this@LoginActivity,
                                    "${e.message} \n response: ${response.return_message}"
                            )
                            e.printStackTrace()
                        }
                    }
                }

                // Only timeouts, unknown hosts, SSL failures and refused connections show a
                // dialog. A timeout shows the exception text; the others show a string resource.
                override fun onError(call: Call<MLogin_V2_Response>, t: Throwable) {
                    if (t is SocketTimeoutException) {
                        DialogCreate.Alert(this@LoginActivity, t.toString())
                    } else if (t is UnknownHostException) {
                        DialogCreate.Alert(
                            this@LoginActivity,
                            getString(R.string.text_dialog_servernotreturn)
                        )
                    } else if (t is SSLException) {
                        DialogCreate.Alert(
                            this@LoginActivity,
                            getString(R.string.text_dialog_servernotreturn)
                        )
                    } else if (t is ConnectException) {
                        DialogCreate.Alert(this@LoginActivity, getString(R.string.text_dialog_failed))
                    }
                }
            })
    }

    /**
     * Clears and recreates the logo folder, then saves the hospital logo for the app and the
     * printer logo. It also saves the advertisement image, but only when SetParameter.bottomImg is
     * non-empty and setBottomImg accepts it. Only the app and printer images are returned, and the
     * caller does not use the pair.
     */
    private fun setParamImage(response: MLogin_V2_Response) : Pair<ImageFile,ImageFile> {
        val imageApp = ImageFile().apply {
            this.clearAllLogo()
            this.makeFolderLogo()
            this.saveLogoApp(response.hospital_logo)
        }

        val imagePrint = ImageFile().apply {
            this.saveLogoPrinter(response.print_logo)
        }

        val hospitalAds = ImageFile().apply {
            val bottomImg = SetParameter.bottomImg
            if (bottomImg.isNullOrEmpty().not() && setBottomImg(SetParameter.bottomImg)) {
                this.saveLogoAds(SetParameter.bottomImg)
            }
        }
        return Pair(imageApp,imagePrint)
    }

    /**
     * Requests the status, queue type, customer level and patient type lists with the stored user
     * token and waits for all four through Single.zip. If any one request fails, the error handler
     * runs and none of the lists is stored.
     */
    private fun loadStationTypeList() {
        val connect: NetworkConnect<CallService> = NetworkConnect(this, URLRequest.getEndPointThonburi(this), CallService::class.java)
        val zipMangStatus: Single<StatusMasterListResponse> = connect.service().getStatusMasterList(GlobalSharePref.userToken, MEmpty())
        val zipPatienType: Single<PatientTypeMasterListResponse> = connect.service().getPatientTypeMasterList(GlobalSharePref.userToken, MEmpty())
        val zipMangCustomerLevel: Single<CustomerLevelMListResponse> = connect.service().getCustomerLevelMasterList(GlobalSharePref.userToken, MEmpty())
        val zipMangQType: Single<TypeListResponse> = connect.service().getStationQueueTypeList(GlobalSharePref.userToken, MStationID(GlobalSharePref.stationID))

        // The Singles are passed to zip as status, queue type, customer level, patient type. That
        // order must match the Function4 type parameters and the ZipDataStatusList constructor.
        loadData = Single.zip(zipMangStatus, zipMangQType, zipMangCustomerLevel, zipPatienType,
                Function4<StatusMasterListResponse, TypeListResponse, CustomerLevelMListResponse, PatientTypeMasterListResponse, ZipDataStatusList>
                { dataStatusMasterList, dataQTypeList, dataCustomerLevelMList, dataPatientTypeMaster ->
                    ZipDataStatusList(dataStatusMasterList, dataQTypeList, dataCustomerLevelMList, dataPatientTypeMaster)
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgressDialog(true) }
                .subscribe({ list ->
                    if(!list.masterList.status_list.isNullOrEmpty()) Hawk.put("statusMasterList", list.masterList.status_list)
                    // Each list is stored only when non-empty, so an empty response leaves the
                    // previously stored value in place.
                    if(!list.typeQResponse.type_list.isNullOrEmpty()) GlobalSharePref.priorityQueue = list.typeQResponse.type_list
                    if(!list.customerMasterList.customer_level_list.isNullOrEmpty()) Hawk.put("customerLevelMList", list.customerMasterList.customer_level_list)
                    if(!list.patientTypeMasterList.language_list.isNullOrEmpty()) Hawk.put("patientTypeMasterList", list.patientTypeMasterList.language_list)

                    // The progress dialog is not dismissed here; onStop or onDestroy cancels it
                    // once startMain finishes the activity.
                    startMain()
                }, {
                    // Every Exception failure is reported as an invalid token, and confirming the
                    // dialog calls invalidToken.
                    if(it is Exception) DialogCreate.Alert(this@LoginActivity, getString(R.string.text_alert_invalid_token), "LogIn",
                        DialogInterface.OnClickListener { dialog, which -> invalidToken(this@LoginActivity) })
                })
    }

    /**
     * Calling finish removes the login screen from the back stack; 1001 is passed as the request
     * code.
     */
    private fun startMain(){
        bottomActivity(Intent(this@LoginActivity, QueueActivity::class.java), 1001)
        finish()
    }

    override fun onClick(v: View) {
        if (v === btLogin) {
            // An empty username, password or station code stops the request with an alert.
            // Whitespace counts as filled.
            if (etUsername.text.toString() == "" || etPassword.text.toString() == "" || etPincode.text.toString() == "")
            {
                alertDialogNegative(this, "Please fill information")
            } else {
                val loginName = etUsername.text.toString()
                val password = etPassword.text.toString()
                // The login sends the current GlobalSharePref.languageCode, not the label shown on
                // screen.
                onCallService(loginName, password, etPincode.text.toString(), GlobalSharePref.languageCode)
            }
        } else if(v === txtLanguageList){
            // The label's listener is removed at the start and restored on each of the paths
            // below.
            txtLanguageList.setOnClickListener(null)
            readLanguageFile(this@LoginActivity,folderName,"/nurse_counter.txt")

            // After the master list is read, a non-empty error_message shows that message instead
            // of the picker.
            val masterConfigList = GlobalSharePref.masterConfigFile.error_message
            if (!masterConfigList.isNullOrEmpty()) {
                alertDialogNegative(this@LoginActivity, GlobalSharePref.masterConfigFile.error_message)
                txtLanguageList.setOnClickListener(this)
            } else {
                // A non-empty language list opens the bottom sheet. A null or empty list falls
                // through to the run block, which downloads the master list again when online or
                // reads the Thai file when offline.
                GlobalSharePref.masterConfigFile.lang?.takeIf { it.isNotEmpty() }?.let {
                    txtLanguageList.setOnClickListener(this)
                    LanguageBottomSheetFragment.newInstance(GlobalSharePref.masterConfigFile, MasterLanguageResponse())
                        .apply {
                            show(supportFragmentManager, "BottomSheetLogin")
                        }.setLanguageListener { language , pathLanguage , _ ->
                            GlobalSharePref.changePrintLang = true
                            // Online, a new file is fetched only when versionFileLang differs from
                            // the loaded file's version. Offline, the local file at pathLanguage
                            // is read and an alert is shown.
                            if (ConnectivityReceiver.isConnected(this@LoginActivity)) {
                                if(GlobalSharePref.versionFileLang != GlobalSharePref.languageConfigFile.version){
                                    runBlocking {
                                        // Fuel delivers the body in this callback. A failed result
                                        // yields null and returns early, leaving the existing file
                                        // as it was.
                                        Fuel.get(GlobalSharePref.urlLanguage).responseString { request, response, result ->
                                            val languageText: String = result.component1() ?: return@responseString
                                            val file = File(folderName + pathLanguage)
                                            // The file is replaced with the downloaded text, then
                                            // read back and parsed into languageConfigFile. A
                                            // JsonSyntaxException shows an alert naming the part
                                            // of urlLanguage after "hp/".
                                            file.delete()
                                            file.bufferedWriter().use { out -> out.write(languageText);Timber.i(out.toString());Unit }

                                            val mLanguage = if (file.exists()) file.readText(Charsets.UTF_8) else ""
                                            try {
                                                val readFile = gson.fromJson(mLanguage, LanguageConfigFile::class.java)
                                                GlobalSharePref.languageConfigFile = readFile
                                            } catch (e: JsonSyntaxException) {
                                                alertDialogNegative(this@LoginActivity, "Please check the file format: " + GlobalSharePref.urlLanguage.substringAfter("hp/"))
                                            }

                                        }.responseProgress { _, _ ->
                                            Timber.d("reQuestConfig : responseProgress")
                                        }
                                    }
                                }
                            } else {
                                readLanguageFile(this@LoginActivity,folderName,pathLanguage)
                                txtLanguageList.text = GlobalSharePref.languageName
                                alertDialogNegative(this@LoginActivity, "Popup load can't get language packages")
                            }
                            // Runs after both the online and the offline branch. It records the
                            // picked code and label for both display and printing, then refreshes
                            // the texts through changeTextUI.
                            this@LoginActivity.runOnUiThread {
                                GlobalSharePref.languageCode = language.code
                                GlobalSharePref.printLangCode = language.code
                                // Stores the picked relative path in the activity's field, which
                                // the lambda parameter of the same name shadows.
                                this@LoginActivity.pathLanguage = pathLanguage

                                GlobalSharePref.languageName = language.label
                                GlobalSharePref.printLangName = language.label

                                txtLanguageList.text = language.label
                                changeTextUI()
                            }
                        }
                } ?: run {
                    if (ConnectivityReceiver.isConnected(this@LoginActivity)) {
                        downloadFileLanguage(this@LoginActivity,File("$folderName/nurse_counter.txt"),urlLanguageServer(GlobalSharePref.server) + "/nurse_counter.txt")
                    } else {
                        readLanguageFile(this@LoginActivity,folderName,"/nurse_counter_th.txt")
                    }
                    txtLanguageList.setOnClickListener(this)
                }

            }
        }
    }

    /**
     * Called from onResume and the language picker; it only delegates to checkFileLanguage.
     */
    fun changeTextUI(){
        checkFileLanguage()
    }

    /**
     * If languageConfigFile carries an error_message, it is shown and the language label is made
     * clickable again. Otherwise the login_page texts become the field hints, the button text and
     * the title.
     */
    private fun checkFileLanguage(){
        if (!GlobalSharePref.languageConfigFile.error_message.isNullOrEmpty()){
            alertDialogNegative(this@LoginActivity, GlobalSharePref.languageConfigFile.error_message)
            txtLanguageList.setOnClickListener(this)
        }else{
            etUsername.hint = GlobalSharePref.languageConfigFile.login_page.txt_user_name
            etPassword.hint = GlobalSharePref.languageConfigFile.login_page.txt_password
            etPincode.hint = GlobalSharePref.languageConfigFile.login_page.txt_station_code
            btLogin.text = GlobalSharePref.languageConfigFile.login_page.btn_login
            txt_title.text = GlobalSharePref.languageConfigFile.login_page.txt_title_login
        }
    }

    /**
     * A long press on the logo opens DialogSetServer. Its dismiss callback receives the chosen
     * server, with -1 meaning invalid input. Returning true consumes the long press.
     */
    override fun onLongClick(v: View): Boolean {
        if (v === ivLogoQueue) {
            dialogSetServer = DialogSetServer(this@LoginActivity)
            dialogSetServer!!.show()
            dialogSetServer!!.setDialogDismissListener(object :
                DialogSetServer.OnDialogDismissListener {
                override fun onDismiss(server: Int) {
                    // The label first shows the server and version for the current server; a valid
                    // choice below overwrites it with the plain app version.
                    tvVersion.text = Service.getServerAndVersion(this@LoginActivity, GlobalSharePref.server)
                    dialogSetServer = null
                    val fileDownload = File("$folderName/nurse_counter.txt")

                    // For a valid server, the language files are downloaded again from that
                    // server's URL and the form is cleared. For -1, the PREF_SERVER key is deleted
                    // from Hawk and a toast is shown.
                    if (server != -1) {
                        GlobalSharePref.server = server
                        GlobalSharePref.changePrintLang = false
                        downloadFileLanguage(this@LoginActivity,fileDownload, urlLanguageServer(GlobalSharePref.server) + "/nurse_counter.txt")
                        // Same lookup as in init: the entry matching languageCode gives the file
                        // name after "hp/", and its link is downloaded.
                        if(GlobalSharePref.masterConfigFile.lang.isNullOrEmpty().not()){
                            var typeOfLang = ""
                            GlobalSharePref.masterConfigFile.lang?.forEach { language ->
                                if (language.code == GlobalSharePref.languageCode) {
                                    typeOfLang = language.link.substringAfter("hp/")
                                    try {
                                        val file = Environment.getExternalStoragePublicDirectory("QueQ_Nurse_Counter/$typeOfLang").absoluteFile
                                        getExternalFilesDirs(typeOfLang).forEach {
                                            if(it.name == typeOfLang){
                                                downloadFileLanguage(this@LoginActivity,file,language.link)
                                            }
                                        }
                                    }catch (e :Exception){
                                        e.printStackTrace()
                                        Timber.i("$e")
                                    }
                                }
                            }
                        }else{
                            readLanguageFile(this@LoginActivity,folderName,"/nurse_counter_th.txt")
                        }
                        clearUserDefault()
                        tvVersion.text = getVersion(this@LoginActivity)
                    } else {
                        GlobalSharePref.changePrintLang = false
                        Hawk.delete("PREF_SERVER")
                        Toast.makeText(this@LoginActivity, "Invalid Parameter", Toast.LENGTH_LONG)
                            .show()
                    }
                    // The texts are refreshed on both branches from whatever languageConfigFile
                    // holds now.
                    checkFileLanguage()
                }
            })
        }
        return true
    }

    /**
     * With true, shows a loading dialog that cannot be cancelled; with false, dismisses it one
     * second later through a Handler.
     */
    private fun showProgressDialog(isLoading: Boolean) {
        if (isLoading) {
            progressDialog.setMessage(getString(R.string.text_dialog_loading))
            progressDialog.setCancelable(false)
            progressDialog.show()
        } else {
            val run = Runnable {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }
            // Handler() binds to the calling thread's Looper, so the false branch must run on a
            // thread with one, such as the main thread.
            val handler = Handler()
            // If the dialog is dismissed by other means first, this listener removes the pending
            // runnable so it never runs.
            progressDialog.setOnDismissListener { handler.removeCallbacks(run) }
            handler.postDelayed(run, 1000)
        }
    }

}
