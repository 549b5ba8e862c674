/*
 * Decodes files into BitmapDrawables using the application's resources. Only those resources are
 * kept, never the context that was passed in.
 */
package drawables

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

/** Turns downloaded asset files into drawables with the app's resources. */
class AssetStore(context: Context, val flags: Int) {

    private val resources = context.applicationContext.resources

    /** The drawable of the file at [path]; a file that does not decode throws. */
    fun decodeDrawable(path: String, options: BitmapFactory.Options?): Drawable {
        val bitmap = BitmapFactory.decodeFile(path, options)
            ?: throw IllegalStateException("Cannot decode asset file: $path")
        return BitmapDrawable(resources, bitmap)
    }

    /**
     * Decodes the file at full size, with no options, on the calling thread. If the file does not
     * decode, the exception from decodeDrawable propagates from here.
     */
    fun displayInto(imageView: ImageView, path: String) {
        imageView.setImageDrawable(decodeDrawable(path, null))
    }
}
