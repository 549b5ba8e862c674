/*
 * Imports a picked image into a cache file. A background thread decodes the URI through the
 * helper, scales the bitmap to the request's limits and writes it as WebP. The main-thread handler
 * then either stores the file path in the repository under the request id and notifies listeners,
 * or tells them the import failed.
 */
package imageimport

import imageimport.ImageImportRequest

import image.ImageHelper

import androidx.core.util.Preconditions as NullChecks

import input.InputInternalManager as ImageRepository

import mainthread.MainThreadPost as ImageSettings

import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class ImageImporter(
    val cacheDir: File,
    imageRepository: ImageRepository,
    imageSettings: ImageSettings,
    val helper: ImageHelper)
{
    /**
     * checkNotNull throws NullPointerException on a null repository or settings, so construction
     * fails before any import runs.
     */
    init {
        NullChecks.checkNotNull(imageRepository)
        NullChecks.checkNotNull(imageSettings)
    }

    val imageRepository = imageRepository
    val imageSettings = imageSettings

    /**
     * Results are posted through this main-looper handler, so the repository map and listeners are
     * touched only on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Imports the picked image off the main thread, then stores its path under the request id and
     * tells the listeners on the main thread.
     */
    fun importImage(request: ImageImportRequest, uri: Uri, opener: () -> InputStream?) {
        // Each call starts its own thread; the decode and file write happen there, never on the
        // caller's thread.
        Thread {
            val file = importImage(this, request, uri)
            mainHandler.post {
                // A null file means decoding, opening or writing failed.
                if (file == null) {
                    markFailed(request.id)
                } else {
                    // The path is stored before listeners run, so a listener reading inputImages
                    // for this id sees the new file.
                    imageRepository.inputImages[request.id] = file.absolutePath
                    for (listener in imageRepository.listeners) {
                        listener.applyInputImageAction(request.id)
                    }
                }
            }
        }.start()
    }

    /** Tells the listeners that no image was imported for this input id. */
    fun markFailed(id: String) {
        for (listener in imageRepository.listeners) {
            listener.cancelInputImageAction(id)
        }
    }

    companion object {
        fun importImage(
            importer: ImageImporter,
            request: ImageImportRequest,
            uri: Uri): File?
        {
            // Creates the cache directory, including parents, when it is missing.
            val cacheDir = importer.cacheDir
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }

            // request.fileName must be non-null, or `!!` throws NullPointerException on the worker
            // thread.
            val destinationFile = File(cacheDir, request.fileName!!)

            val bitmap: Bitmap
            try {
                bitmap = importer.helper.getBitmap(uri)
            }
            catch (e: IOException) {
                val message = "Fail to decode bitmap. Uri: $uri. Output path:${destinationFile.absolutePath}"
                Log.e("SolleVik", "ImageImport failed: $message", e)
                return null
            }

            // An existing file with the same name is removed first, so the new image replaces it.
            if (destinationFile.exists()) {
                destinationFile.delete()
            }

            val destinationStream: FileOutputStream
            try {
                destinationStream = FileOutputStream(destinationFile)
            }
            catch (e: FileNotFoundException) {
                Log.e("SolleVik", "ImageImport failed", e)
                return null
            }

            try {
                val width = bitmap.width
                val height = bitmap.height
                var targetWidth = request.maxWidth
                var targetHeight: Int
                // A limit of zero or less means no limit. For example, with max width 800 a
                // 1600x1200 image becomes 800x600.
                if (targetWidth > 0 && width > targetWidth) {
                    targetHeight = targetWidth * height / width
                } else {
                    targetWidth = width
                    targetHeight = height
                }

                val maxHeight = request.maxHeight
                // The height cap recomputes width from the original size. With max height 500 the
                // same image gives 1600*500/1200 = 666 (integer division) by 500.
                if (maxHeight > 0 && targetHeight > maxHeight) {
                    targetWidth = width * maxHeight / height
                    targetHeight = maxHeight
                }

                // Filtering is off, so scaling uses no bilinear smoothing.
                val resized = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false)

                resized.compress(Bitmap.CompressFormat.WEBP, 90, destinationStream)

                return destinationFile
            }
            catch (e: FileNotFoundException) {
                Log.e("SolleVik", "ImageImport failed", e)
            }
            finally {
                // Closes the stream on every path, including the successful return.
                try {
                    destinationStream.close()
                }
                catch (e: IOException) {
                    Log.e("SolleVik", "ImageImport failed", e)
                }
            }
            // Reached only after the caught exception.
            return null
        }
    }
}
