/*
 * Hands out increasing indexes that survive restarts by storing the last index given.
 */
package localindex

import android.content.SharedPreferences

/** The last local index given to an event, kept in [preferences]. */
class LocalIndexStore(private val preferences: SharedPreferences) {

    @Synchronized
    fun next(): Long {
        // With no stored value, the default -1 makes the first index 0. apply updates memory at
        // once, and Synchronized makes the read and the write one step per store.
        val index = preferences.getLong(KEY, -1L) + 1
        preferences.edit().putLong(KEY, index).apply()
        return index
    }

    companion object {
        private const val KEY = "local_index"
    }
}
