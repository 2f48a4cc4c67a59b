/*
 * Top-level helpers for the counter app: starting and stopping the printer service, coloring and
 * sorting queue items by priority type, splitting scanned patient strings, resolving ids against
 * lists cached in Hawk, laying out receipt text by printed width, and loading language files. The
 * language path starts in readLanguageFile. It reads a file from the folder returned by
 * createFolderNurseCounter. When the file is missing, it either downloads it through
 * downloadFileLanguage or copies the bundled Thai asset through writeLanguageFile, then parses it
 * with Gson into GlobalSharePref. The master file "/nurse_counter.txt" fills masterConfigFile,
 * while every other file fills languageConfigFile and may become the print copy, a choice that
 * reads masterConfigFile.lang, so the master file should be loaded first.
 */
package queq.hospital.counter.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.await
import com.github.kittinunf.fuel.core.deserializers.StringDeserializer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.zxing.integration.android.IntentIntegrator
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.main.ScanActivity
import queq.hospital.counter.helper.ConfixResult
import queq.hospital.counter.helper.gson
import queq.hospital.counter.packagemodel.CustomerLevel
import queq.hospital.counter.packagemodel.LanguageConfigFile
import queq.hospital.counter.packagemodel.MasterLangConfigFile
import queq.hospital.counter.packagemodel.PatientTypeMaster
import queq.hospital.counter.packagemodel.TypeQueue
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.M_Department_Response
import queq.hospital.counter.responsemodel.M_Room_Response
import queq.hospital.counter.service.printer.PrinterService
import queq.hospital.counter.service.printer.PrinterWrapper
import timber.log.Timber
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.net.MalformedURLException

/**
 * True only when the string is exactly "0000"; any other code, including one padded with spaces,
 * gives false.
 */
fun String.checkSuccess(): Boolean = this == "0000"

/**
 * The running check keeps a second startService call from delivering another start command to a
 * printer service that is already up.
 */
fun Context.startPrinterService() {
    val serviceIntent = Intent(this, PrinterService::class.java)
    if (!isServiceRunningPOS(PrinterService::class.java)) {
        startService(serviceIntent)
    }
}

/**
 * Walks every running service ActivityManager reports and matches on the fully qualified class
 * name; on newer Android the list covers only the app's own services, which suffices here because
 * the checked classes belong to this app.
 */
fun Context.isServiceRunningPOS(serviceClass: Class<*>): Boolean {
    val manager: ActivityManager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val runningServices: List<ActivityManager.RunningServiceInfo> = manager.getRunningServices(Integer.MAX_VALUE)
    for (service in runningServices) {
        if (serviceClass.name == service.service.className) {
            return true
        }
    }
    return false
}

/**
 * Same match as isServiceRunningPOS, limited by its type parameter to Service subclasses and
 * written as a filter, so it walks the whole list instead of stopping at the first hit.
 */
fun <T : Service> Context.isServiceRunning(serviceClass: Class<T>): Boolean {
    val manager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    return !manager.getRunningServices(Integer.MAX_VALUE).filter {
        serviceClass.name == it.service.className
    }.isEmpty()
}

/**
 * Stops only when the service is reported running, so a second call, or a call before any start,
 * does nothing.
 */
fun Context.stopPrinterService() {
    if (isServiceRunningPOS(PrinterService::class.java)) {
        stopService(Intent(this, PrinterService::class.java))
    }
}

//set Color Priority Queue
fun setColorPriorityQueue(position: Int, priorityType: ArrayList<TypeQueue>): Int {
    // Returns the parsed color of the priority type at index position, or white when the list is
    // empty or position is outside 0 until size. Example: position 1 with three types gives the
    // color of the second type. Color.parseColor throws IllegalArgumentException when that string
    // is not a valid color.
    Timber.i(priorityType.isNotEmpty().toString())
    var defaultColor = Color.WHITE
    if (priorityType.isNotEmpty() || priorityType.size != 0) {
        priorityType.forEachIndexed { index, priority ->
            Timber.i("Priority: ${priority.queue_type_id} -> ${priority.queue_type_prefix} = ${priority.queue_type_name}")
            if (position == index) {
                defaultColor = Color.parseColor(priorityType[index].color)
            }
        }
    }
    return defaultColor
}

/**
 * Matches by queue_type_id rather than by index and keeps looping after a hit, so if two types
 * share an id the later one's color wins; no match gives white.
 */
fun setPriorityTabQueue(queueSocketID: Int, priorityType: ArrayList<TypeQueue>): Int {
    Timber.i(priorityType.isNotEmpty().toString())
    var defaultColor = Color.WHITE
    if (priorityType.isNotEmpty() || priorityType.size != 0) {
        priorityType.forEachIndexed { index, priority ->
            Timber.i("Priority: ${priority.queue_type_id} -> ${priority.queue_type_prefix} = ${priority.queue_type_name}")
            if (queueSocketID == priority.queue_type_id) {
                defaultColor = Color.parseColor(priorityType[index].color)
            }
        }
    }
    return defaultColor
}

/**
 * Sorts in place by priority_no in descending order, comparing the values as text rather than as
 * numbers, so the ordering follows characters, as in "3" ahead of "2".
 */
fun sortTypeQueue(queueSockets: ArrayList<MQueueSocket>) {
    queueSockets.sortWith { o1, o2 ->
        o2.priority_no.toString().compareTo(o1.priority_no.toString())
    }
}

fun sortByTime(queueSockets: ArrayList<MQueueSocket>) {
    // Sorting by time first matters: the following sort is stable, so items with equal priority_no
    // keep the order sortBy gave them, smallest time first.
    queueSockets.sortBy { it.time }
    sortTypeQueue(queueSockets)
}

fun getQueueId(prefix: String): Int {
    // Looks the prefix up in the priority types held in GlobalSharePref and returns the first
    // matching queue_type_id, or -1 when nothing matches or the list is empty, so callers must
    // treat -1 as not found.
    val priorityType = GlobalSharePref.priorityQueue
    if (priorityType.isNotEmpty()) {
        for (i in priorityType.indices) {
            if (prefix == priorityType[i].queue_type_prefix) {
                return priorityType[i].queue_type_id
            }
        }
    }
    return -1
}

fun setBottomImg(paramBottom: String): Boolean {
    // Plain substring test, so a value containing ".png" or ".jpg" anywhere counts, e.g.
    // "x.jpg.txt" gives true, while ".PNG" or ".jpeg" give false.
    return paramBottom.contains(".png") || paramBottom.contains(".jpg")
}

/**
 * Scanned data holds fields joined by the literal token ";comma;"; this returns the text before
 * the first token, or the whole input when there is none. Example: "A;comma;B;comma;C" gives "A".
 */
fun splitHNCode(data: String): String {
    return when {
        data.contains(";comma;") -> data.split(";comma;")[0]
        else -> data
    }
}

/**
 * Returns the fourth field only when the data splits into exactly four fields; three or fewer, and
 * five or more, all give "". Example: "A;comma;B;comma;C;comma;D" gives "D".
 */
fun splitVNCode(data: String): String {
    return when (data.split(";comma;").size) {
        1 -> ""
        2 -> ""
        3 -> ""
        4 -> data.split(";comma;")[3]
        else -> ""
    }
}

/**
 * Second field when the data has two to four fields; a lone field or more than four fields gives
 * "". Example: "A;comma;B" gives "B".
 */
fun splitName(data: String): String {
    return when (data.split(";comma;").size) {
        1 -> ""
        2 -> data.split(";comma;")[1]
        3 -> data.split(";comma;")[1]
        4 -> data.split(";comma;")[1]
        else -> ""
    }
}

/**
 * Third field when there are three or four fields, otherwise ""; so "A;comma;B;comma;C" gives "C".
 */
fun splitPhoneNo(data: String): String {
    return when (data.split(";comma;").size) {
        1 -> ""
        2 -> ""
        3 -> data.split(";comma;")[2]
        4 -> data.split(";comma;")[2]
        else -> ""
    }
}

fun matchCustomerLevel(customerLevelID: Int): String {
    // Reads the list stored in Hawk under "customerLevelMList" on every call; a missing or empty
    // list, or no matching id, gives "", otherwise the first matching level's name.
    val listCustomerLevel = Hawk.get<ArrayList<CustomerLevel>?>("customerLevelMList")
    if (!listCustomerLevel.isNullOrEmpty()) {
        for (level in listCustomerLevel) {
            if (level.queue_customer_level_id == customerLevelID) {
                return level.queue_customer_level_name
            }
        }
    }
    return ""
}

fun matchQueueStatus(customerPatientType: Int, context: Context): String {
    // Same lookup against the Hawk list under "patientTypeMasterList", matching on patient_key;
    // returns the first matching name or "".
    val patientTypeMaster = Hawk.get<ArrayList<PatientTypeMaster>?>("patientTypeMasterList")
    if (!patientTypeMaster.isNullOrEmpty()) {
        for (master in patientTypeMaster) {
            if (master.patient_key == customerPatientType) {
                return master.name
            }
        }
    }
    return ""
}

fun createFolderNurseCounter(): String {
    // Builds the folder path under the external storage root; mkdir creates only this last level,
    // and the returned path is the same whether creation succeeded or not.
    val filePath = Environment.getExternalStorageDirectory().absolutePath + "/QueQ_Nurse_Counter"
    val dir = File(filePath)
    if (!dir.exists()) {
        dir.mkdir()
    }
    return filePath
}

/**
 * Copies the Thai language asset into folder and loads it as the current language config, but only
 * on first run: when the storage file already exists, nothing is read or parsed.
 */
fun writeLanguageFile(context: Context, folder: String) {
    val fileName = "/nurse_counter_th.txt"
    val createFile = File(folder + fileName)

    val assetManager: AssetManager = context.assets
    val pathFileLang = "configLanguage/nurse_counter_th.txt"
    val file = assetManager.open(pathFileLang)
    // copy the bundled Thai language file only when it is not on storage yet
    if (!createFile.exists()) {
        // The whole asset is read into memory once so the same text can be written to storage and
        // then parsed without reopening it.
        val resultFile = file.bufferedReader().use { it.readText() }
        //WRITE FILE
        val writeFile = BufferedWriter(OutputStreamWriter(FileOutputStream(createFile), Charsets.UTF_8))
        writeFile.use {
            it.write(resultFile)
            Timber.i("writeLanguageFile: $writeFile")
        }
        try {
            // Parsing runs after the write, so a malformed asset still lands on storage, and later
            // loads of it through readLanguageFile show the same dialog.
            val obj = gson.fromJson(resultFile, LanguageConfigFile::class.java)
            GlobalSharePref.languageConfigFile = obj
            //Check Language Print
            val masterConfigFile = GlobalSharePref.masterConfigFile
            // The print copy is set only when some entry in the stored master file's lang list has
            // a code equal to printLangCode; with no match, only languageConfigFile changes.
            masterConfigFile.lang.forEach { list ->
                if (list.code == GlobalSharePref.printLangCode) {
                    //Th,En
                    GlobalSharePref.languageConfigFilePrint = obj
                }
            }
        } catch (e: JsonSyntaxException) {
            alertDialogNegative(context, "กรุณาตรวจสอบรูปแบบไฟล์ ")
        }
    }
}

/**
 * Loads pathLang from folder into GlobalSharePref. When the file is absent, it fetches or creates
 * the file first, and it may call itself again.
 */
fun readLanguageFile(context: Context, folder: String, pathLang: String) {
    val createFile = File(folder + pathLang)
    val fileExisted = createFile.exists()

    val filePath = createFile.path
    // Everything after the folder name. When folder is the path from createFolderNurseCounter,
    // this equals pathLang, and only then is the file read; any other folder gives empty text.
    val replacePath = filePath.substringAfter("QueQ_Nurse_Counter")

    val getFileConfig = if (createFile.exists()) {
        if (replacePath == pathLang) {
            createFile.readText(Charsets.UTF_8)
        } else {
            ""
        }
    } else {
        // A missing master file is not downloaded; the bundled Thai file is copied instead, so the
        // master text is still empty on this call. Every other missing file is downloaded, and the
        // download also parses it through fileLanguage.
        if (pathLang != "/nurse_counter.txt") {
            downloadFileLanguage(context, createFile, pathLang)
        } else {
            writeLanguageFile(context, folder)
        }
        ""
    }
    Timber.i("File: $createFile")
    /**
     * Default Language: Thai
     * */

    if (getFileConfig.contains("") && getFileConfig.isEmpty()) {
        // This branch runs exactly when nothing was read, since contains("") is always true. retry
        // is true only when the file was absent at entry and has content now, meaning the download
        // or copy just wrote it. The recursion ends because on the next call the file already
        // existed, so retry is false there.
        val retry = !fileExisted && createFile.length() > 0L
        // With changePrintLang, the same file is reread only after it was just fetched. Otherwise
        // the Thai file is loaded, and it is reread only when it was itself just written. Example:
        // a missing "/nurse_counter_en.txt" downloaded without changePrintLang leads to loading
        // "/nurse_counter_th.txt", which overwrites the config the download just set.
        if (GlobalSharePref.changePrintLang) {
            //Th,En
            if (retry) readLanguageFile(context, folder, pathLang)
        } else {
            //Language Default
            if (pathLang != "/nurse_counter_th.txt" || retry) readLanguageFile(context, folder, "/nurse_counter_th.txt")
        }
    } else {
        if (pathLang != "/nurse_counter.txt") {
            try {
                // Non-master text becomes languageConfigFile, and it is also kept as the print
                // copy when changePrintLang or autoLoginLang is set.
                val obj = gson.fromJson(getFileConfig, LanguageConfigFile::class.java)
                GlobalSharePref.languageConfigFile = obj
                if (GlobalSharePref.changePrintLang) {
                    //Th,En
                    GlobalSharePref.languageConfigFilePrint = obj
                } else {
                    if (GlobalSharePref.autoLoginLang) {
                        //Th,En
                        GlobalSharePref.languageConfigFilePrint = obj
                    }
                }
            } catch (e: JsonSyntaxException) {
                alertDialogNegative(
                    context,
                    "กรุณาตรวจสอบรูปแบบไฟล์ ${pathLang.substringAfter("/")}"
                )
            }

        } else {
            try {
                // The master file only replaces masterConfigFile, which the language loaders read
                // to decide the print copy.
                val masterFile = gson.fromJson(getFileConfig, MasterLangConfigFile::class.java)
                GlobalSharePref.masterConfigFile = masterFile
            } catch (e: JsonSyntaxException) {
                alertDialogNegative(
                    context,
                    "กรุณาตรวจสอบรูปแบบไฟล์ ${pathLang.substringAfter("/")}"
                )
            }

        }
    }
}


//save all stationList
fun stationOnlineList(jsonArray: JsonArray) {
    // Stores the station objects, with room_id and room_name stripped, as the station list, and
    // records the last element's id and name as the current station. An empty array stores an
    // empty list with id 0 and name "". Each element must be an object with station_id and
    // station_name.
    val stationItemList = JsonArray()
    val stationList = JsonObject()

    var stationID = 0
    var stationName = ""
    if (!jsonArray.isJsonNull) {
        for (i in jsonArray) {
            val jsonObject = i.asJsonObject
            val station_id = jsonObject.get("station_id").asInt
            val station_name = jsonObject.get("station_name").asString

            stationID = station_id
            stationName = station_name

            // The objects are edited in place, so the caller's array loses these keys too.
            if (jsonObject.keySet().contains("room_id")) {
                jsonObject.remove("room_id")
            }
            if (jsonObject.keySet().contains("room_name")) {
                jsonObject.remove("room_name")
            }

            stationItemList.add(jsonObject)
            stationList.add("station_list", stationItemList)
        }
    }
    GlobalSharePref.jsonStationList = stationItemList
    GlobalSharePref.stationID = stationID
    GlobalSharePref.stationName = stationName
}

fun updateStationOnline(item: JsonObject): JsonObject {
    // Removes these keys from item itself and returns that same object, so the caller's reference
    // sees the change; absent keys are skipped.
    if (item.keySet().contains("station_code")) {
        item.remove("station_code")
    }
    if (item.keySet().contains("queue_prefix")) {
        item.remove("queue_prefix")
    }
    if (item.keySet().contains("queue_number_type")) {
        item.remove("queue_number_type")
    }
    if (item.keySet().contains("station_mode")) {
        item.remove("station_mode")
    }
    if (item.keySet().contains("room_id")) {
        item.remove("room_id")
    }
    if (item.keySet().contains("room_name")) {
        item.remove("room_name")
    }
    if (item.keySet().contains("online")) {
        item.remove("online")
    }
    return item
}

fun downloadFileLanguage(context: Context, createFile: File, path: String) {
    val getEndPoint = path.substringAfter("hp")
    val urlDownload: String
    if (path.contains(getEndPoint)) {
        //Check Language Print (Th,En)
        if (GlobalSharePref.changePrintLang) {
            // When changePrintLang is set, the stored urlLanguage is fetched instead of path
            // itself.
            urlDownload = GlobalSharePref.urlLanguage
        } else {
            urlDownload = path
        }
    } else {
        when (GlobalSharePref.server) {
            0 -> {
                urlDownload = path.substringBefore("hp") + path.substringAfter("SIT/")
            }
            1 -> {
                urlDownload = path.substringBefore("hp") + path.substringAfter("UAT/")
            }
            else -> {
                urlDownload = path
            }
        }

    }

    // runBlocking holds the calling thread until the request finishes, while the request itself
    // waits on Dispatchers.IO; the body is decoded as UTF-8 text.
    runBlocking {
        try {
            val requestRun = Fuel.get(urlDownload)
            val response = withContext(Dispatchers.IO) {
                requestRun.await(StringDeserializer(Charsets.UTF_8))
            }

            // The old file is removed so the write below starts from empty content; if deletion
            // fails, the existing text is parsed as is and the response is not written.
            createFile.delete() //delete file txt
            if (!createFile.exists()) {

                //ReWrite Language file
                val result = response

                val writeFile = BufferedWriter(OutputStreamWriter(FileOutputStream(createFile), Charsets.UTF_8))
                writeFile.use {
                    it.write(result)
                    Timber.i("downloadFile: $writeFile")
                }

                // The text is read back from storage rather than taken from the response, so the
                // parse sees exactly what later reads will see. The endpoint passed on is the part
                // after "hp", which decides master versus language parsing in fileLanguage.
                val resultText = createFile.readText(Charsets.UTF_8)
                fileLanguage(context, path.substringAfter("hp"), resultText)
                Timber.i("resultDownload: $result")
            } else {
                val resultText = createFile.readText(Charsets.UTF_8)
                fileLanguage(context, path.substringAfter("hp"), resultText)
                Timber.i("resultDownload: $response")
            }
        } catch (e: Exception) {
            // Every exception becomes a single dialog and log line, and none is rethrown, so
            // readLanguageFile can tell a failed download only by the file still being absent or
            // empty.
            val error = when (e) {
                is MalformedURLException -> {
                    "Please download file: ${urlDownload.replace("/", "")}"
                }
                is JsonSyntaxException -> {
                    "Please check the file format: ${GlobalSharePref.urlLanguage.substringAfter("hp/")}"
                }
                else -> {
                    "network request exception was thrown: ${e.message}"
                }
            }
            alertDialogNegative(context, error)
            Timber.i(error)
        }
    }
}

fun fileLanguage(context: Context, endpoint: String, data: String) {
    // Routes by endpoint: exactly "/nurse_counter.txt" is the master file, and anything else is a
    // language file. A parse error in either case is shown as a dialog and leaves the stored
    // values unchanged.
    if (endpoint != "/nurse_counter.txt") {
        try {
            val obj = gson.fromJson(data, LanguageConfigFile::class.java)
            GlobalSharePref.languageConfigFile = obj
            //Check Language Print
            val masterConfigFile = GlobalSharePref.masterConfigFile
            masterConfigFile.lang.forEach { list ->
                if (list.code == GlobalSharePref.printLangCode) {
                    //Th,En
                    GlobalSharePref.languageConfigFilePrint = obj
                }
            }
        } catch (e: JsonSyntaxException) {
            alertDialogNegative(
                context,
                "Please check the file format: ${endpoint.substringAfter("/")}"
            )
        }

    } else {
        try {
            val masterFile = gson.fromJson(data, MasterLangConfigFile::class.java)
            GlobalSharePref.masterConfigFile = masterFile
        } catch (e: JsonSyntaxException) {
            alertDialogNegative(
                context,
                "Please check the file format: ${endpoint.substringAfter("/")}"
            )
        }

    }
}


fun scanQueue(activity: Activity) {
    // Starts the ZXing scanner with ScanActivity as the capture screen, orientation locked and no
    // barcode image saved; the result comes back to activity's result callback under
    // REQUESTCODE_SCAN_QUEUE.
    val integrator = IntentIntegrator(activity)
    integrator.setBarcodeImageEnabled(false);
    integrator.setOrientationLocked(true);
    integrator.captureActivity = ScanActivity::class.java
    integrator.setRequestCode(ConfixResult.REQUESTCODE_SCAN_QUEUE)
    integrator.initiateScan()
}

fun setDataRoomIsShowItem(isHideItem: Boolean, roomID: Int, list: List<M_Room_Response>): ArrayList<M_Room_Response> {
    // Sets isHideItem on every room with roomID, not just the first, changing the items in place.
    // The return value is the same list cast to ArrayList, so passing any other List type throws
    // ClassCastException.
    for (i in list.indices) {
        if (list[i].room_id == roomID) {
            list[i].isHideItem = isHideItem
            Timber.d("setDataStatusIsShowItem 1: $roomID ," +
                    "${list[i].room_id}, $isHideItem ")
        }
    }
    return list as ArrayList<M_Room_Response>
}

fun setDataDepartmentIsShowItem(isHideItem: Boolean, stationId: Int, list: List<M_Department_Response>): ArrayList<M_Department_Response> {
    // Same as the room version, matched on station_id instead.
    for (i in list.indices) {
        if (list[i].station_id == stationId) {
            list[i].isHideItem = isHideItem
            Timber.d("setDataStatusIsShowItem 1: $stationId ," +
                    "${list[i].station_id}, $isHideItem ")
        }
    }
    return list as ArrayList<M_Department_Response>
}

fun setMarginTopView(view: View, marginTop: Int) {
    // The cast fixes the parent type: the view must sit in a ConstraintLayout, or a
    // ClassCastException follows. Assigning layoutParams back is what makes the view lay out again
    // with the new margin.
    val params = view.layoutParams as ConstraintLayout.LayoutParams
    params.topMargin = marginTop
    view.layoutParams = params
}

fun setMarginTopViews(view: View, marginTop: Int) {
    // Same top-margin change for a view whose parent is a LinearLayout.
    val params = view.layoutParams as LinearLayout.LayoutParams
    params.topMargin = marginTop
    view.layoutParams = params
}

fun setMarginBottomView (view: View, marginBottom: Int) {
    // Bottom margin for a view inside a ConstraintLayout, applied the same way.
    val params = view.layoutParams as ConstraintLayout.LayoutParams
    params.bottomMargin = marginBottom
    view.layoutParams = params
}

fun  setMarginEndView(view: View, marginEnd: Int) {
    // Needs a RelativeLayout parent; marginEnd follows layout direction, so it is the right margin
    // in left-to-right layouts.
    val params = view.layoutParams as RelativeLayout.LayoutParams
    params.marginEnd = marginEnd
    view.layoutParams = params
}

fun  getVersion(context: Context): String {
    try {
        // The label depends on GlobalSharePref.server: 0 gives "S " plus the versionSIT string
        // resource, 1 gives "U " plus versionUAT, and anything else gives "V " plus the package
        // versionName, e.g. versionName 2.1 with server 2 gives "V 2.1". A failed package lookup
        // returns "".
        val pInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val versionName = pInfo.versionName

        val versionSIT = context.resources.getString(R.string.versionSIT)
        val versionUAT = context.resources.getString(R.string.versionUAT)
        val versionName2 = when (GlobalSharePref.server) {
            0 -> {
                "S $versionSIT"
            }
            1 -> {
                "U $versionUAT"
            }
            else -> {
                "V $versionName"
            }
        }
        return versionName2

    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return ""
}


fun printTextTwoColumns(leftText: String, rightText: String, lineChar: Int, callback: (nameLeft: String, nameRight: String, nameCenter: String) -> Unit) {
    val sumItem = leftText.length + rightText.length
    // The fit test uses raw lengths plus one space. With lineChar 32, texts of 20 and 12
    // characters give 33, which is too long, so both are handed back for separate lines with an
    // empty center.
    if (sumItem + 1 > lineChar) {
        // print text Two Lines
        callback(leftText, rightText, "")
    } else {
        //width of item A, counted in printed characters
        val heightItemA = getLength(leftText)
        //width of item B, counted in printed characters
        val heightItemB = getLength(rightText)
        //sum spacing item A and B
        val sumQuantityWhiteSpace = lineChar - (heightItemA + heightItemB)

        //make spBefore item A or item B
        var spBefore = ""

        //make spBefore item Text A and Text B
        for (i in 0 until sumQuantityWhiteSpace) {
            spBefore += " "
        }
        // Padding uses printed widths from getLength, so Thai marks add no width: "Queue" and
        // "A001" on 32 columns get 23 spaces, filling exactly 32 printed columns. A zero or
        // negative count adds no spaces.
        val text = "$leftText$spBefore$rightText"
        //print one Line
        callback("", "", text)
    }
}


/**
 * Wraps receipt text so no line runs past 50 characters, with each continuation starting with a
 * newline and three spaces. It splits on both a real newline and the two characters backslash and
 * n, and every piece, the last included, gets that break appended.
 */
fun checkLength(wording: String): String {
    val newWording: String
    newWording = if (wording.contains("\n") || wording.contains("\\n")) {
        val textArray = wording.split("\n", "\\n")
        var wordingChk = ""
        for (item in textArray) {
            val lengthLine = item.length
            fun lengthLine(): String {
                val lineAlert = item.substring(0, 50)
                val lineAlertBind = item.substring(50)
                return lineAlert + "\n   " + checkLength(lineAlertBind)
            }
            when {
                // Pieces under 44 characters, or up to 50, stay whole. Longer pieces also stay
                // whole when their printed width is under 42, as with text heavy in Thai marks.
                // Others are cut at 50, and the rest is wrapped recursively.
                lengthLine < 44 -> {
                    wordingChk += item + "\n   "
                }
                getLength(item) < 42 || lengthLine <= 50 -> {
                    wordingChk += item + "\n   "
                }
                else -> {
                    wordingChk += lengthLine() + "\n   "
                }
            }
        }
        wordingChk
    } else {
        when {
            wording.length < 44 -> {
                wording
            }
            getLength(wording) < 42 || wording.length <= 50 -> {
                wording
            }
            else -> {
                // Example: 120 plain characters become 50, then a break and 50, then a break and
                // the last 20.
                val line1 = wording.substring(0, 50)
                val line2 = wording.substring(50)
                line1 + "\n   " + checkLength(line2)
            }
        }
    }
    return newWording
}

private fun getLength(text: String): Int {
    // Counts printed columns for a receipt line. Each piece from split(""), stepping up to the
    // text's length, adds one unless it is one of the listed Thai vowel or tone marks, which print
    // above or below the preceding letter.
    val mText = text.split("")
    var quantity = 0
    for (i in 0 until text.length) {
        if (mText[i] == "\u0E38" //"ุ"
            || mText[i] == "\u0E39" //"ู"
            || mText[i] == "\u0E34" //"ิ"
            || mText[i] == "\u0E35" //"ี"
            || mText[i] == "\u0E37" //"ื"
            || mText[i] == "\u0E36" //"ึ"
            || mText[i] == "\u0E31" //"ั"
            || mText[i] == "\u0E4D" //"ํ"
            || mText[i] == "\u0E48" //"่"
            || mText[i] == "\u0E49" //"้"
            || mText[i] == "\u0E4A" //"๊"
            || mText[i] == "\u0E4B" //"๋"
            || mText[i] == "\u0E4C" //"์"
            || mText[i] == "\u0E3A" //"ฺ"
            || mText[i] == "\u0E47" //"็"
        ) {
            // Thai combining marks take no extra column
        } else {
            quantity += 1
        }
    }
    return quantity
}

fun printerQueue(prints: PrinterWrapper, connectPrinter: Boolean) {
    // Posts the wrapper on the default EventBus when a printer is flagged as connected, either
    // globally or by the caller; otherwise the print job is dropped without notice.
    if (GlobalSharePref.connectPrinter || connectPrinter) {
        EventBus.getDefault().post(prints)
        Timber.i("data Print: printerQueue")
    }
}

fun setRenderXML(mContImage: LinearLayout) {
    // Measures with UNSPECIFIED so the layout takes its natural size, lays it out at the origin
    // and builds the drawing cache, so a rendered image can be taken from that cache.
    mContImage.isDrawingCacheEnabled = true
    mContImage.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

    mContImage.layout(0, 0, mContImage.measuredWidth, mContImage.measuredHeight)
    mContImage.buildDrawingCache(true)
}

fun checkPermission() {
}

fun urlLanguageServer(server: Int): String {
    // Maps the same server index used by getVersion and downloadFileLanguage to a base URL: 0 and
    // 1 each have their own, and any other value gets the default. Each base ends in "hp", the
    // marker other helpers split paths on.
    return when (server) {
        0 -> {
            "http://docs-test.example/lang/SIT/hp"
        }
        1 -> {
            "http://docs-test.example/lang/UAT/hp"
        }
        else -> "http://static.example/lang/hp"
    }
}
