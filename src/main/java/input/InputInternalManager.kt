/*
 * Keeps two string maps, one of input texts and one of input image paths, and mirrors each as a
 * single JSON object in shared preferences under its own key. Both maps are StoredMap instances.
 * Each reads its stored JSON once, on the first ensureLoaded, put or remove, and rewrites the
 * whole JSON after every put or remove. Reads such as get never load, so ensureLoaded or refresh
 * must run before the maps are read.
 */
package input

import android.content.SharedPreferences
import app.inputimage.InputImageActionHandler
import org.json.JSONObject

/**
 * The inputs typed or imported on the dynamic screens: texts and image file paths by input key,
 * each map persisted in the given preferences whenever it changes.
 */
class InputInternalManager(private val sharedPreferences: SharedPreferences) {

    val listeners = ArrayList<InputImageActionHandler>()
    /**
     * Returns the same listeners list, so changes through either name are shared.
     */
    val entries: ArrayList<InputImageActionHandler> get() = listeners

    val inputTexts: MutableMap<String, String> = StoredMap(KEY_INPUT_TEXTS)

    val inputImages: MutableMap<String, String> = StoredMap(KEY_INPUT_IMAGES)

    /**
     * This is the text map itself, so writes through inputs are stored too.
     */
    val inputs: MutableMap<String, String> get() = inputTexts

    fun ensureInputTextsLoaded() = (inputTexts as StoredMap).ensureLoaded()

    fun ensureInputImagesLoaded() = (inputImages as StoredMap).ensureLoaded()

    fun ensureLoaded() {
        ensureInputTextsLoaded()
        ensureInputImagesLoaded()
    }

    fun refresh() = ensureLoaded()

    private inner class StoredMap(private val key: String) : HashMap<String, String>() {
        private var loaded = false

        fun ensureLoaded() {
            if (loaded) return
            // Set before reading, so when nothing is stored the preferences are not read again.
            loaded = true
            val stored = sharedPreferences.getString(key, null) ?: return
            val json = JSONObject(stored)
            for (name in json.keys()) {
                // super.put skips the overriding put, so loading never writes back to the
                // preferences.
                super.put(name, json.getString(name))
            }
        }

        // The parameter key shadows the preference key here, but store() still uses the field.
        override fun put(key: String, value: String): String? {
            ensureLoaded()
            val previous = super.put(key, value)
            store()
            return previous
        }

        override fun remove(key: String): String? {
            ensureLoaded()
            val previous = super.remove(key)
            store()
            return previous
        }

        private fun store() {
            sharedPreferences.edit().putString(key, JSONObject(this as Map<*, *>).toString()).apply()
        }
    }

    private companion object {
        const val KEY_INPUT_TEXTS = "key.input_texts"
        const val KEY_INPUT_IMAGES = "key.input_images"
    }
}
