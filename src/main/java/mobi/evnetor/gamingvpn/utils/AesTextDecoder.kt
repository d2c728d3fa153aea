/*
 * Decrypts Base64-encoded AES/CBC/PKCS5 text with the key and IV held in CipherConfig, then splits
 * the plaintext into lines. A call goes from decryptLines to decryptToLines to Decryptor.decrypt,
 * and all calls share the single Cipher held by CipherConfig.
 */
package mobi.evnetor.gamingvpn.utils

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesTextDecoder {

    companion object {

        private const val logTag = "AESencryptor"

        val decoder = DecoderCompanion()

        @JvmStatic
        @Throws(Exception::class)
        fun decryptLines(context: Context, input: String): List<String> {
            return decoder.decryptToLines(context, input)
        }
    }

    class DecoderCompanion {
        @Throws(Exception::class)
        fun decryptToLines(context: Context, originalData: String): List<String> {
            // TextUtils.split returns an empty array for empty plaintext, so the list is empty
            // then.
            return TextUtils.split(CipherConfig.companion.decrypt(originalData), "\n").toList()
        }
    }

    object CipherConfig {

        val companion = Decryptor()
        private const val secretKey= "REPLACE_WITH_32_BYTE_AES_KEY_xxx"
        // Cipher configuration
        val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val keySpec: SecretKeySpec = SecretKeySpec(secretKey.toByteArray(), "AES")
        /**
         * Needs companion to be initialised first, so companion must stay declared above this
         * line.
         */
        val ivSpec: AlgorithmParameterSpec = companion.createIv()

        class Decryptor {
            @Throws(Exception::class)
            fun decrypt(base64text: String?): String {
                // Reinitialised on every call so that state left by an earlier doFinal or failure
                // does not carry over.
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
                val decodedBytes = Base64.decode(base64text, Base64.DEFAULT)
                val decryptedBytes = cipher.doFinal(decodedBytes)
                // Decodes with the platform default charset.
                return String(decryptedBytes)
            }

            fun createIv(): AlgorithmParameterSpec {
                return IvParameterSpec("0000000000000000".toByteArray()) // must be 16 bytes
            }

        }

    }
}
