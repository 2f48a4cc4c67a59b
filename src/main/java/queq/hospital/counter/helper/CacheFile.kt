/*
 * Reads and writes whole text files under a fixed external-storage folder, wrapped in RxJava types
 * that do nothing until subscribed and then run on the io scheduler.
 */
package queq.hospital.counter.helper

import android.os.Environment
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Reads and writes plain text files in the app's folder on external storage.
 */
object CacheFile {

    private val defaultFolder: String = Environment.getExternalStorageDirectory().absolutePath + "/QueQ_Nurse_Counter"

    fun writeFile(any : String, fileName : String): Completable {
        return Completable.fromAction {
             // writeText replaces the whole file and creates it if absent; an IO error, such as a
             // missing folder, reaches the subscriber as onError.
             File("$defaultFolder/$fileName").writeText(any)
        }.subscribeOn(Schedulers.io())
    }

    fun readFile(fileName : String) : Single<String>{
        return Single.fromCallable {
            val file = File("$defaultFolder/$fileName")
            // A missing file yields an empty result instead of an error.
            if (file.exists()) {
                file.readText()
            }else {
                ""
            }
        }.subscribeOn(Schedulers.io())
    }
}
