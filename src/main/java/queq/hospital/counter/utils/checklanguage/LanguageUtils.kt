/*
 * Picks how the UI language file is obtained from the master config and the current language code.
 * If the config lists languages, each entry whose code matches GlobalSharePref.languageCode gets
 * its link cut after "hp/", and the file is downloaded into the QueQ_Nurse_Counter public folder.
 * With no language list, it reads the bundled Thai text file from external storage instead. Errors
 * during download setup are logged, not thrown.
 */
package queq.hospital.counter.utils.checklanguage

import android.content.Context
import android.os.Environment
import androidx.core.content.ContextCompat
import java.io.File
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.downloadFileLanguage
import queq.hospital.counter.utils.readLanguageFile
import timber.log.Timber

fun checkLanguage(context: Context) {
    val customActivityPath = Environment.getExternalStorageDirectory().absolutePath + "/QueQ_Nurse_Counter"

    // A null list fails this check just as an empty one does, so both lead to the local Thai file.
    if (GlobalSharePref.masterConfigFile.lang?.isNotEmpty() == true) {

        for (lang in GlobalSharePref.masterConfigFile.lang!!) {
            if (lang.code == GlobalSharePref.languageCode) {
                // The language file path is the part of the link after "hp/"
                val pathSep = "hp/"
                // For example, "a/hp/th.txt" gives "th.txt"; a link with no "hp/" is kept whole.
                val pathName = lang.link.substringAfter(pathSep)

                try {
                    val myFile: File = Environment.getExternalStoragePublicDirectory("QueQ_Nurse_Counter/"
                            +pathName).absoluteFile
                    val externalFilesDirs = ContextCompat.getExternalFilesDirs(context, pathName)

                    // A download starts for each returned directory whose name equals pathName, so
                    // several matches mean several downloads.
                    for (fileDir in externalFilesDirs) {
                        if (fileDir.name == pathName) {
                            downloadFileLanguage(
                                context,
                                myFile,
                                lang.link
                            )
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.i(e.toString())
                }
            }
        }
    }else{
        readLanguageFile(context,
            customActivityPath, "/nurse_counter_th.txt")
    }
}
