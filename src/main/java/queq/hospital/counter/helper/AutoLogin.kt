/*
 * Keeps one encrypted text in a fixed file in the app folder on external storage. writeAuthFile
 * encrypts through AESCrypt with a fixed password, readAuthFile decrypts with the same one, and
 * clearAuthFile deletes the file; write and clear store failures in errorMsg instead of throwing.
 */
package queq.hospital.counter.helper

import android.os.Environment
import java.io.File
import kotlin.text.Charsets

class AutoLogin {

    private var defaultFolder   : String = ""
    private var loginFile       : String = ""
    private var errorMsg        : String = ""


    init {
        defaultFolder = Environment.getExternalStorageDirectory().absolutePath + "/QueQ_Nurse_Counter"
        loginFile = "$defaultFolder/user_auth.txt"
    }

    fun readAuthFile() : String{
        val file = File(loginFile)
        return if (file.exists()) {
            val encryptText = file.readText(Charsets.UTF_8)
                // A decryption failure is not caught here and reaches the caller.
                AESCrypt.decrypt("AUTH_FILE_PASSWORD_PLACEHOLDER", encryptText)

        }else{
            ""
        }
    }

    fun writeAuthFile(txt : String) {
        try{
        var file = File(loginFile)
            val encryptText = AESCrypt.encrypt("AUTH_FILE_PASSWORD_PLACEHOLDER", txt)
            // Writes only when the file is absent, so existing contents stay; call clearAuthFile
            // first to replace them.
            if(!file.exists())file.writeText(encryptText)
        }catch (e:Exception){
            errorMsg = e.message.toString()
        }
    }

    fun clearAuthFile(): Boolean {
        return try {
            // true means no exception was thrown; delete's own false result, as for a missing
            // file, is not passed on.
            File(loginFile).delete()
            true
        }catch (e:Exception){
            errorMsg = e.message.toString()
            false
        }
    }
}
