/*
 * A key mapped to null counts as missing, so it also throws.
 */
package extensions

import android.os.Bundle

/** The string stored under [key]; throws when the bundle holds none. */
fun Bundle.requireString(key: String): String {
    return getString(key) ?: throw IllegalStateException("Bundle does not contains string for key $key")
}
