/*
 * Opens a content URI and decodes it into a Bitmap.
 */
package image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Decodes images that the user picked through the content resolver.
 */
class ImageHelper(private val context: Context) {

    @Throws(IOException::class)
    fun getBitmap(uri: Uri): Bitmap {
        // A null stream becomes a FileNotFoundException, which is an IOException, so callers need
        // to catch only one type.
        val stream = context.contentResolver.openInputStream(uri)
            ?: throw FileNotFoundException("Cannot open $uri")
        // use closes the stream on return and on throw. A stream that cannot be decoded raises
        // IOException instead of returning null.
        stream.use {
            return BitmapFactory.decodeStream(it) ?: throw IOException("Cannot decode $uri")
        }
    }
}
