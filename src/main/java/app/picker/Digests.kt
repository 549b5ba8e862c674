/*
 * Hashes strings to 64-character lowercase hex digests, which is two hex digits for each of the 32
 * SHA-256 bytes.
 */
package app.picker

import java.security.MessageDigest

object Digests {
    /** Lowercase hex SHA-256 of the UTF-8 bytes of [value]. */
    @JvmStatic
    fun digest(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
