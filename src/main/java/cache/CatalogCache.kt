/*
 * Keeps the catalog and promoted-seasons JSON strings in preferences with the time from
 * TimeManager at which they were saved. Each getter reads its key afresh and returns null when the
 * key is absent.
 */
package cache

import android.content.SharedPreferences
import time.TimeManager

/**
 * The last downloaded catalog and promoted-seasons documents, kept in the "catalog" preferences
 * with the time they were saved.
 */
class CatalogCache(
    private val preferences: SharedPreferences,
    private val timeManager: TimeManager,
) {
    val catalogJson: String?
        get() = preferences.getString(KEY_CATALOG, null)

    val promotedSeasonsJson: String?
        get() = preferences.getString(KEY_PROMOTED_SEASONS, null)

    /** 0 when nothing was ever saved. */
    val lastUpdateTimeMillis: Long
        get() = preferences.getLong(KEY_LAST_UPDATE, 0L)

    fun save(catalogJson: String, promotedSeasonsJson: String) {
        // All three keys go in one edit and commit writes synchronously, so both documents and
        // their time are saved together while the calling thread waits for the disk.
        preferences.edit()
            .putString(KEY_CATALOG, catalogJson)
            .putString(KEY_PROMOTED_SEASONS, promotedSeasonsJson)
            .putLong(KEY_LAST_UPDATE, timeManager.currentTimeMillis())
            .commit()
    }

    companion object {
        private const val KEY_CATALOG = "catalog_json"
        private const val KEY_PROMOTED_SEASONS = "promoted_seasons_json"
        private const val KEY_LAST_UPDATE = "last_update_time_millis"
    }
}
