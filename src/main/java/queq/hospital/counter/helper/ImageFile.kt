package queq.hospital.counter.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import timber.log.Timber

/**
 * Each save call runs execute() on a fresh task instance, since an AsyncTask can execute only
 * once; any exception is caught and only kept in errorMsg.
 */
class ImageFile : AsyncTask<Void, Void, String>() {

    private var url: String = ""

    private val defaultFolder = Environment.getExternalStorageDirectory().absolutePath + "/QueQ_Nurse_Counter";
    private val logoFolder = "$defaultFolder/Logo"

    private var logoAppName: String = "queq_supervisor_logo_app.png"
    private var logoPrinterName: String = "queq_supervisor_logo_print.png"
    private var logoAds: String = "queq_supervisor_logo_ads.png"

    private var loadType: String = ""

    private var errorMsg = ""

    fun clearAllLogo() {
        val pathApp = File(logoApp())
        if (pathApp.exists()) pathApp.delete()

        val pathPrinter = File(logoPrinter())
        if (pathPrinter.exists()) pathPrinter.delete()

        val pathAds = File(logoAds())
        if (pathAds.exists()) pathAds.delete()
    }

    fun saveLogoApp(url: String) {
        this.url = url
        loadType = "logo_app"

        try {
            // get() blocks the calling thread until doInBackground returns, so the file is written
            // before this method returns; on the main thread this stalls the UI for the whole
            // download.
            runLoad()
        } catch (e: Exception) {
            errorMsg = e.message.toString()
        }
    }

    fun saveLogoPrinter(url: String) {
        this.url = url
        loadType = "logo_printer"

        try {
            runLoad()
        } catch (e: Exception) {
            errorMsg = e.message.toString()
        }
    }

    fun saveLogoAds(url: String) {
        this.url = url
        loadType = "logo_ads"

        try {
            runLoad()
        } catch (e: Exception) {
            errorMsg = e.message.toString()
        }
    }

    private fun runLoad() {
        val task = ImageFile()
        task.url = url
        task.loadType = loadType
        task.execute().get()
    }

    fun logoApp(): String {
        return "$logoFolder/$logoAppName"
    }

    fun logoPrinter(): String {
        return "$logoFolder/$logoPrinterName"
    }

    fun logoAds(): String {
        return "$logoFolder/$logoAds"
    }

    fun logoAppBitmap(): Bitmap {
        val file = File(logoApp())
        // The file is decoded here only to test for null, and then decoded a second time below
        // when it succeeds.
        val decodeFile = BitmapFactory.decodeFile(logoApp())

        return if (file.exists()) {
            if (decodeFile == null) {
                blankBitmap()
            } else {
                BitmapFactory.decodeFile(logoApp())
            }
        } else {
            blankBitmap()
        }
    }

    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val (height, width) = options.outHeight to options.outWidth
        var inSampleSize = 1

        // Example: a 1000x800 image with a 200x200 request halves to 500x400; the loop doubles 1
        // to 2 (250, 200), stops at 4 (125), and returns 2.
        if (height > reqHeight || width > reqWidth) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // Largest power of two that keeps both halved dimensions at least the requested size
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    fun logoPrinterBitmap(): Bitmap {
        val logPrinter = File(logoPrinter())
        val logoApp = File(logoApp())
        val logoAds = File(logoAds())

        // Falls back from printer logo to app logo to ads logo; the first existing file wins even
        // if it fails to decode, in which case a blank bitmap is returned.
        return when {
            logPrinter.exists() -> BitmapFactory.decodeFile(logoPrinter()) ?: blankBitmap()
            logoApp.exists() -> BitmapFactory.decodeFile(logoApp()) ?: blankBitmap()
            logoAds.exists() -> BitmapFactory.decodeFile(logoAds()) ?: blankBitmap()
            else -> blankBitmap()
        }
    }

    private fun blankBitmap(): Bitmap {
        // A 100x100 ARGB_8888 bitmap is fully transparent, so callers always get a drawable
        // placeholder.
        return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
    }

    fun LogoPrinterBitMap(): Bitmap {
        // No existence check and no fallback to other logos: a missing or unreadable printer logo
        // gives a blank bitmap.
        return BitmapFactory.decodeFile(logoPrinter()) ?: blankBitmap()
    }

    override fun doInBackground(vararg params: Void?): String? {
        try {
            val inputStream = URL(url).openConnection().getInputStream()
            val bitMap = BitmapFactory.decodeStream(inputStream) ?: return ""

            // Any loadType other than "logo_app" or "logo_ads", including the empty default,
            // writes to the printer logo file.
            var fileName = when (loadType) {
                "logo_app" -> logoAppName
                "logo_ads" -> logoAds
                else -> logoPrinterName
            }

            // The folder is not created here; if makeFolderLogo has not run, FileOutputStream
            // throws and the IOException branch swallows it, leaving no file.
            val out = File(logoFolder, fileName)
            val fos = FileOutputStream(out)
            // decodeStream returns null for data it cannot decode; that case returns early above
            // without writing a file.
            bitMap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {

        }
        Timber.i("")
        return ""
    }

    fun makeFolderLogo() {
        try {
            val myNewFolder = File(defaultFolder)
            if (!myNewFolder.exists()) {
                myNewFolder.mkdir()
            }

            val folderLogo = File(logoFolder)
            if (!folderLogo.exists()) folderLogo.mkdir()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
