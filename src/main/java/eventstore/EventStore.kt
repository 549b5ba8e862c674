/*
 * Keeps each pending event as one string preference keyed by its id. Adding an existing id
 * replaces it, and apply writes to disk in the background.
 */
package eventstore

import android.content.SharedPreferences

/** Events waiting to be posted, keyed by event id, kept in [preferences] until sent. */
class EventStore(private val preferences: SharedPreferences) {

    fun add(id: String, content: String) {
        preferences.edit().putString(id, content).apply()
    }

    fun remove(id: String) {
        preferences.edit().remove(id).apply()
    }

    /**
     * Builds a new map of every String entry, skipping other types; later edits to the preferences
     * do not change the returned map.
     */
    fun pending(): Map<String, String> {
        val events = HashMap<String, String>()
        for ((id, content) in preferences.all) {
            if (content is String) {
                events[id] = content
            }
        }
        return events
    }
}
