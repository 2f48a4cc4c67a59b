/*
 * Downloads a language configuration from the list entry's link and writes it to a file under the
 * activity's folderName. It then reads the file back and parses it into
 * MultiStation.languageConfigFile. As a suspend extension on SettingActivity, it must be called
 * from a coroutine.
 */
package queq.hospital.counter.activity.setting

import com.connect.service.DialogCreate
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.coroutines.awaitString
import com.google.gson.JsonSyntaxException
import queq.hospital.counter.activity.ui.setting.SettingActivity
import queq.hospital.counter.helper.MultiStation
import queq.hospital.counter.helper.gson
import queq.hospital.counter.packagemodel.LanguageConfigFile
import queq.hospital.counter.packagemodel.MasterLanguageList
import timber.log.Timber
import java.io.File

suspend fun SettingActivity.downloadLanguageFile(
    destinationFile: String,
    masterOfLangList: MasterLanguageList
) {
    try {
        // The path is built by plain string concatenation, so the separator must already be part
        // of folderName or destinationFile.
        val file = File(folderName + destinationFile)
        val url = masterOfLangList.link
        val result = Fuel.get(url).awaitString(Charsets.UTF_8)
        file.bufferedWriter().use {
            it.write(result)
            Timber.i(it.toString())
        }

        val fileText = if (file.exists()) {
            file.readText(Charsets.UTF_8)
        } else ""
        try {
            val lang = gson.fromJson(fileText, LanguageConfigFile::class.java)
            MultiStation.languageConfigFile = lang
        } catch (e: JsonSyntaxException) {
            // A malformed file leaves the previous languageConfigFile in place and shows an alert
            // naming the part of the link after "hp/".
            DialogCreate(this).Alert("กรุณาตรวจสอบรูปแบบไฟล์ ${masterOfLangList.link.substringAfter("hp/")}")
        }
        Timber.i(result)
    } catch (e: Exception) {
        Timber.i("A network request exception was thrown: ${e.message}")
    }
}
