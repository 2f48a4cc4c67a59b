/*
 * Encrypts and decrypts with AES in CBC mode with PKCS7 padding. The string overloads first turn
 * the key and IV strings into fixed-size byte arrays through getKeyBytes, 32 bytes for the key and
 * 16 for the IV. They then call the byte-array overloads, which build a fresh Cipher on every
 * call. Encryption returns Base64 text and decryption takes Base64 text and reads its result as
 * UTF-8, so the two string methods undo each other when given the same key and IV strings.
 */
package queq.hospital.counter.activity.ui.statistic

import android.util.Base64
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AESEngine {
    private val characterEncoding = "UTF-8"
    private val cipherTransformation = "AES/CBC/PKCS7PADDING"
    private val aesEncryptionAlgorithm = "AES"

    /**
     * A new Cipher is created for every call, so no state carries over between calls. The key must
     * be 16, 24 or 32 bytes and the IV 16 bytes, or init throws.
     */
    fun decrypt(cipherText: ByteArray, key: ByteArray, initialVector: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(cipherTransformation)
        val secretKeySpec = SecretKeySpec(key, aesEncryptionAlgorithm)
        val ivParameterSpec = IvParameterSpec(initialVector)
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
        // doFinal throws if the key or IV differs from the ones used to encrypt, because the PKCS7
        // padding then fails to check.
        return cipher.doFinal(cipherText)
    }

    fun encrypt(plainText: ByteArray, key: ByteArray, initialVector: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(cipherTransformation)
        val secretKeySpec = SecretKeySpec(key, aesEncryptionAlgorithm)
        val ivParameterSpec = IvParameterSpec(initialVector)
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
        // With PKCS7 padding the output grows to the next multiple of 16 bytes, so 5 input bytes
        // give 16 and 16 input bytes give 32.
        return cipher.doFinal(plainText)
    }

    // Decodes a Base64 key and pads or truncates it to byteSize bytes
    private fun getKeyBytes(byteSize: Int, key: String?): ByteArray {
        val paddedKey = ByteArray(byteSize)
        // A null key throws here.
        val keys = key!!.toByteArray(Charset.forName(characterEncoding))
        val inputBytes = Base64.decode(keys, Base64.DEFAULT)
        // A key that decodes to 20 bytes with a byteSize of 32 fills the first 20 bytes and leaves
        // the last 12 as zeros. One that decodes to 40 bytes keeps only its first 32.
        System.arraycopy(inputBytes, 0, paddedKey, 0, inputBytes.size.coerceAtMost(byteSize))
        return paddedKey
    }

    fun encrypt(plainText: String, key: String, iv: String): String {
        val plainTextByteArr = plainText.toByteArray(Charset.forName(characterEncoding))
        val keyBytes = getKeyBytes(32, key)
        val ivBytes = getKeyBytes(16, iv)
        val result = encrypt(plainTextByteArr, keyBytes, ivBytes)
        // Base64.DEFAULT breaks the output into lines and ends it with a newline, and those
        // characters are part of the returned string.
        return String(Base64.encodeToString(result, Base64.DEFAULT).toByteArray()).toByteArray()
            .decodeToString()
    }

    fun decrypt(encryptedText: String, key: String, iv: String): String {
        val cipherText = Base64.decode(encryptedText, Base64.DEFAULT)
        val keyBytes = getKeyBytes(32, key)
        val ivBytes = getKeyBytes(16, iv)
        val result = decrypt(cipherText, keyBytes, ivBytes)
        return result.toString(Charset.forName(characterEncoding))
    }

    private fun convertStreamToString(inputStream: InputStream): String {
        val stringBuilder = StringBuilder()
        BufferedReader(InputStreamReader(inputStream)).forEachLine { stringBuilder.append(it) }
        return stringBuilder.toString()
    }
}
