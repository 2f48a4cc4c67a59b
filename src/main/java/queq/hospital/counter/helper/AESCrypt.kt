/*
 * Turns text into Base64 AES-CBC cipher text and back. The public encrypt and decrypt hash the
 * password into a key with generateKey and convert between text and bytes. They then pass the
 * bytes to private overloads that build a new Cipher with the fixed ivBytes on every call. Since
 * the key and IV come only from the password, decrypt recovers the text only when given the same
 * password that encrypt used.
 */
package queq.hospital.counter.helper

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

/**
 * Encrypts and decrypts text with AES, using a key derived from a password.
 */
object AESCrypt {

    /**
     * SHA-256 yields 32 bytes, so the key built from it is a 256-bit AES key.
     */
    private const val HASH_ALGORITHM = "SHA-256"
    private const val HASH_ALGORITHM_SEC = "AES"
    /**
     * CBC with PKCS7 padding rounds the output up to whole 16-byte blocks: a 5-byte message
     * becomes 16 bytes of cipher text, and a 16-byte message becomes 32.
     */
    private const val AES_MODE = "AES/CBC/PKCS7Padding"
    private const val CHARSET = "UTF-8"


    private val initializationVector = "8119745113154120"
    /**
     * This array is 16 bytes long, the AES block size that the IV must match for CBC, and both
     * directions use it.
     */
    private val ivBytes = byteArrayOf(7, 2, 5, 0, 8, 9, 1, 9, 8, 0, 3, 6, 1, 2, 2, 1)
    private val keySize = 128
    private val pswdIterations = 10
    private val secretKeyInstance = "PBKDF2WithHmacSHA1"


    /**
     * Generates SHA256 hash of the password which is used as key
     *
     * @param password used to generated key
     * @return SHA256 of the password
     */
    private fun generateKey(password: String): SecretKeySpec {
        val digest = MessageDigest.getInstance(HASH_ALGORITHM)
        val bytes = password.toByteArray(charset(CHARSET))
        digest.update(bytes, 0, bytes.size)
        val key = digest.digest()
        // Wraps the raw digest as an AES key; the algorithm name must agree with AES_MODE for
        // Cipher.init to accept it.
        return SecretKeySpec(key, HASH_ALGORITHM_SEC)
    }

    /**
     * Encrypts a text with a key derived from the password.
     *
     * @param password used to derive the key
     * @param message  value to encrypt
     * @return Base64 (no wrap) encoded cipher text
     * @throws GeneralSecurityException if encryption fails
     */
    @Throws(GeneralSecurityException::class)
    fun encrypt(password: String, message: String): String {
        try {
            val key = generateKey(password)
            // The message is turned into UTF-8 bytes before encryption, and decrypt reads its
            // result back as UTF-8.
            val result = encrypt(key, ivBytes, message.toByteArray(charset(CHARSET)))
            // NO_WRAP keeps the output on one line, and decrypt decodes with the same flag.
            return Base64.encodeToString(result, Base64.NO_WRAP)
        } catch (e: UnsupportedEncodingException) {
            throw GeneralSecurityException(e)
        }

    }

    /**
     * Encrypts raw bytes with the given key and IV.
     *
     * @return cipher text bytes
     * @throws GeneralSecurityException if input is invalid
     */
    @Throws(GeneralSecurityException::class)
    private fun encrypt(key: SecretKeySpec, iv: ByteArray, message: ByteArray): ByteArray {
        // A fresh Cipher is made per call because init and doFinal change its state.
        val cipher = Cipher.getInstance(AES_MODE)
        val ivParams = IvParameterSpec(iv)
        cipher.init(Cipher.ENCRYPT_MODE, key, ivParams)
        return cipher.doFinal(message)
    }

    /**
     * Decrypts a Base64 encoded cipher text with a key derived from the password.
     *
     * @param password                used to derive the key
     * @param base64EncodedCipherText Base64 (no wrap) encoded cipher text
     * @return decrypted text
     * @throws GeneralSecurityException if decryption fails
     */
    @Throws(GeneralSecurityException::class)
    fun decrypt(password: String, base64EncodedCipherText: String?): String {
        try {
            val key = generateKey(password)
            val decodedCipherText = Base64.decode(base64EncodedCipherText, Base64.NO_WRAP)
            val decryptedBytes = decrypt(key, ivBytes, decodedCipherText)
            return String(decryptedBytes, Charsets.UTF_8)
        } catch (e: UnsupportedEncodingException) {
            throw GeneralSecurityException(e)
        }

    }

    /**
     * Decrypts raw bytes with the given key and IV.
     *
     * @return decoded cipher text in bytes
     * @throws GeneralSecurityException if input is invalid
     */
    @Throws(GeneralSecurityException::class)
    private fun decrypt(key: SecretKeySpec, iv: ByteArray, decodedCipherText: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(AES_MODE)
        val ivParams = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, key, ivParams)
        // doFinal strips the padding; a wrong password or altered bytes typically fail here with
        // BadPaddingException, which is a GeneralSecurityException.
        return cipher.doFinal(decodedCipherText)
    }


}
