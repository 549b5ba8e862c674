/*
 * Finds bundled audio at audio_content/<id>/<type name> in the assets. contains probes by opening
 * and closing the file, load returns a LOCAL_ASSETS location only when that probe succeeds, and
 * store always refuses.
 */
package assets

import android.content.Context
import app.pager3.Content
import app.pager3.ContentLocation
import app.pager3.FocusController
import app.pager3.LocationType
import java.io.IOException

/**
 * Read-only storage for audio content bundled in the app's assets.
 */
class ContentStorageAssets(private val context: Context) : FocusController {

  override fun contains(content: Content): Boolean {
    return try {
      // Any IOException, not just a missing file, counts as absent.
      context.assets.open(assetPath(content)).close()
      true
    } catch (e: IOException) {
      false
    }
  }

  override fun load(content: Content): ContentLocation? {
    return if (!contains(content)) {
      null
    } else {
      ContentLocation(
        type = LocationType.LOCAL_ASSETS,
        value = assetPath(content)
      )
    }
  }

  override fun store(content: Content, byteArray: ByteArray): Boolean {
    // Assets are packaged with the app and cannot be written.
    return false
  }

  private fun assetPath(content: Content): String {
    return "audio_content/${content.id}/${content.type.name}"
  }
}
