/*
 * Opens one private preferences file per kind. Kind 0 uses the base name, and any other kind,
 * negative ones included, gets its number appended, so the kinds never share a file.
 */
package app.auth

import android.content.Context
import android.content.SharedPreferences

/**
 * Kind 0 is the preferences file that keeps the signed-in user's email.
 */
class AuthStorage(context: Context, kind: Int) {

    val prefs: SharedPreferences? = when (kind) {
        0 -> context.getSharedPreferences("authentication_storage", Context.MODE_PRIVATE)
        else -> context.getSharedPreferences("authentication_storage_$kind", Context.MODE_PRIVATE)
    }
}
