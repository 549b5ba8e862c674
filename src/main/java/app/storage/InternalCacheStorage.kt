/*
 * Stores byte blobs for Content items as files under a base File and reports where a stored blob
 * lives. contains, load and store all resolve base plus cachePath. With the context constructor,
 * content with id 7 and source name X maps to filesDir/cache_audio_content/7/X. load returns a
 * location only after contains finds that file. The SettingsSource constructor points the same
 * field at a JSON file, which readSettingsCache reads. The content methods treat the field as a
 * directory and readSettingsCache treats it as a file, so each instance suits one of these uses.
 */
package app.storage

import android.content.Context
import android.util.Log
import app.installation.StreamUtils
import app.pager3.Content
import app.pager3.ContentLocation
import app.pager3.FocusController
import app.pager3.LocationType
import org.json.JSONObject
import settings.SettingsSource
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Internal storage for audio content, kept below the app's files directory.
 *
 * When built from a [SettingsSource], the same field points at the cached settings file instead.
 */
class InternalCacheStorage : FocusController {

  // Files directory for audio content, or the settings cache file
  val directory: File

  constructor(context: Context) {
    directory = context.filesDir
  }

  constructor(source: SettingsSource) {
    // source.folder is cast to File, so a folder of any other type throws here.
    directory = File(source.folder as File, SETTINGS_CACHE_FILE_NAME)
  }

  override fun contains(content: Content): Boolean {
    return File(directory, content.cachePath()).exists()
  }

  override fun load(content: Content): ContentLocation? {
    return if (!contains(content)) {
      null
    } else {
      ContentLocation(
        type = LocationType.CACHE_FILE,
        value = File(directory, content.cachePath()).absolutePath
      )
    }
  }

  override fun store(content: Content, byteArray: ByteArray): Boolean {
    val file = File(directory, content.cachePath())
    return try {
      // cachePath always contains directory segments, so a parent exists, and mkdirs creates the
      // whole chain such as cache_audio_content/7.
      val parent = file.parentFile!!
      if (!parent.exists()) {
        parent.mkdirs()
      }

      val output = FileOutputStream(file)
      // A failed write lands in the catch, which deletes any partly written file so that contains
      // does not report it later.
      output.write(byteArray)
      output.close()
      true
    } catch (ioException: IOException) {
      Log.e(
        "ContentStorageInternal",
        "An error occur during white file : ${ioException.localizedMessage}"
      )
      if (file.exists()) {
        file.delete()
      }
      false
    }
  }

  /**
   * Reads the cached settings file, or returns null when it is missing or unreadable.
   */
  fun readSettingsCache(): JSONObject? {
    // The debug and verbose messages appear only when that level is enabled for TAG.
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "Checking for cached settings...", null)
    }
    var stream: FileInputStream? = null
    try {
      // A missing file is the ordinary empty case and returns null without an error log.
      if (!directory.exists()) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Settings file does not exist.", null)
        }
        return null
      }

      stream = FileInputStream(directory)
      // Read errors and malformed JSON are caught below and lead to null.
      return JSONObject(StreamUtils.readStream(stream))
    } catch (e: Exception) {
      Log.e(TAG, "Failed to fetch cached settings", e)
    } finally {
      // The finally block also runs on the early return, when stream is still null because no file
      // was opened.
      StreamUtils.closeQuietly(stream, "Error while closing settings cache file.")
    }

    return null
  }

  companion object {

    private const val TAG = "FirebaseCrashlytics"
    private const val SETTINGS_CACHE_FILE_NAME = "com.crashlytics.settings.json"

    @JvmStatic
    fun Content.cachePath(): String {
      return "cache_audio_content/${this.id}/${this.source.name}"
    }
  }
}
