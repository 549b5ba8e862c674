/*
 * Holds a SharedPreferences reference beside a flag and a timestamp that starts at -1.
 */
package app.prefs

import android.content.SharedPreferences

class PrefsState(val prefs: SharedPreferences) {
    var flag: Boolean = false
    var timestamp: Long = -1L
}
