/*
 * Handles the listening tracker's persistence by opening a private preference store and making
 * sure the start and tick payload files exist in the app's files directory when the object is
 * constructed. Reading a file yields its payloads as JSON objects, or an empty list when the file
 * is empty or not valid JSON.
 */
package listening

import android.content.Context
import android.content.SharedPreferences
import logging.AppLogger
import com.bumptech.glide.f_2
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps the listening tracker's ids in shared preferences and the start and tick
 * event payloads in JSON files.
 */
class ListeningEventStorage(context: Context, private val logger: AppLogger) {
    /**
     * ListeningTracker keeps its parent id and its serialized listener-id map in this store.
     */
    val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    /**
     * The file is created empty when missing, and an empty file reads back as no payloads.
     */
    val startPayloadFile = File(context.filesDir, START_PAYLOADS_JSON).apply {
        // file does not exist
        if (!exists()) {
            createNewFile()
        }
    }
    val tickPayloadFile = File(context.filesDir, TICK_PAYLOADS_JSON).apply {
        // file does not exist
        if (!exists()) {
            createNewFile()
        }
    }

    /**
     * Parses the whole file as one JSON array and hands it to f_2.j. Malformed content is logged
     * and returned as an empty list instead of being thrown.
     */
    fun readEventPayloads(file: File): List<JSONObject> {
        return try {
            file.readText().run {
                if (length == 0) listOf() else f_2.j(JSONArray(this))
            }
        } catch (e: JSONException) {
            logger.error(TAG, "readEventPayloads failed for file ${file.name}", e)
            listOf()
        }
    }

    companion object {
        private const val TAG = "ListeningEventStorage"
        private const val PREFERENCE_NAME = "listening_tracker_pref"
        private const val START_PAYLOADS_JSON = "start_payloads.json"
        private const val TICK_PAYLOADS_JSON = "tick_payloads.json"
    }
}
