/*
 * Holds two helpers. One companion function XORs a string's UTF-8 bytes with a repeating key and
 * returns Base64 text, and one method reads the signatures of a named package.
 */
package settings2

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Base64

class ValueProvider(val kind: Int) {

    companion object {
        var instance: ValueProvider? = null

        /** XOR the given string with the key and Base64-encode the result. */
        fun xorEncode(inputString: String, key: String): String {
            val charset = Charsets.UTF_8
            val inputBytes = inputString.toByteArray(charset)
            val keyBytes = key.toByteArray(charset)
            val encrypted = ByteArray(inputBytes.size)
            for (i in inputBytes.indices) {
                // The key repeats cyclically, so a 5-byte input with a 2-byte key uses key bytes
                // 0, 1, 0, 1, 0, and the output has as many bytes as the input.
                encrypted[i] = (inputBytes[i].toInt() xor keyBytes[i % keyBytes.size].toInt()).toByte()
            }
            val encoded = Base64.encodeToString(encrypted, Base64.DEFAULT)
            return encoded.replace(Regex(""), "")
        }
    }

    /**
     * PackageManager throws NameNotFoundException when no package with that name is installed.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(packageManager: PackageManager, packageName: String): Array<Signature>? =
        packageManager.getPackageInfo(packageName, 64).signatures
}
