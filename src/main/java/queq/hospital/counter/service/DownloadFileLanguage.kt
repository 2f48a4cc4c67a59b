/*
 * Downloads one text file from pathURL into folder on a background thread while a modal horizontal
 * progress dialog is shown. onPreExecute builds and shows the dialog on the UI thread.
 * doInBackground then fetches the URL, reads the whole body as text, writes it to a local file and
 * invokes the listener stored by setDialogDismissListener. onPostExecute closes the dialog
 * afterwards. The listener must be set before execute, because doInBackground dereferences it
 * unconditionally.
 */
package queq.hospital.counter.service

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.properties.Delegates
import timber.log.Timber

class DownloadFileLanguage(private var context: Context,
                           private var folder: String,
                           private var pathURL:String
) : AsyncTask<String, Int, String>() {
    /**
     * Assigned only in onPreExecute; reading it earlier throws IllegalStateException from the
     * notNull delegate.
     */
    private var dialogProgress: ProgressDialog by Delegates.notNull()
    /**
     * Called on the background thread right after the file is written, not on the UI thread.
     */
    private var createFileListener: (() -> Unit)? = null

    override fun onPreExecute() {
        super.onPreExecute()
        dialogProgress = ProgressDialog(context)
        dialogProgress.setMessage("Downloading...")
        dialogProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        dialogProgress.setCancelable(false)
        dialogProgress.max = 100
        dialogProgress.show()
    }

    override fun onPostExecute(result: String?) {
        try {
            // The dialog's window may already be gone, so dismiss is guarded and any exception is
            // only printed.
            dialogProgress.dismiss()
        } catch (ex: Exception) {
            ex.printStackTrace()
            Handler().postDelayed(Runnable { }, 3000.toLong())
        }
    }

    override fun doInBackground(vararg param: String?): String {
        try {
            val url = URL(pathURL)
            val connection = url.openConnection() as HttpURLConnection
            connection.connect()
            // This shadows the constructor property with just the path part, without host or
            // query. Without "hp/" the whole path is kept, e.g. "/x/th.json"; "/files/hp/th.json"
            // gives "th.json".
            val pathURL = url.path
            // The local file is named after the part of the URL path following "hp/"
            val fileName = pathURL.substringAfter("hp/")

            // A non-OK status is only logged, and execution still goes on to read the body.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                Timber.i(connection.responseCode.toString())
                Timber.i(connection.responseMessage)

            }
            val file = File(folder, fileName)
            // Removes any earlier copy so the new download replaces it.
            file.delete()
            file.createNewFile()
            val fFooterLogo = FileOutputStream(file)

            val iLogoInputStream = connection.inputStream
            val reader = BufferedReader(iLogoInputStream.reader())
            // Loads the entire body into memory using the default charset; use closes the reader
            // and the stream beneath it.
            val content = reader.use { it.readText() }
            BufferedWriter(fFooterLogo.writer()).use {
                it.write(content)
                Timber.i(it.toString())
            }
            createFileListener!!.invoke()


        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The result is always empty and onPostExecute ignores it.
        return ""
    }

    fun setDialogDismissListener(createFileListener: () -> Unit) {
        this.createFileListener = createFileListener
    }

}
