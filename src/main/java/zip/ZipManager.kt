/*
 * Extracts an archive file into a directory through ZipUtils and reports I/O failures as false.
 */
package zip

import app.zip.ZipUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.zip.ZipInputStream

/** Unpacks the SDK's downloaded archives. */
class ZipManager {

    /** Extracts [zipFile] into [targetDirectory]; false when the archive cannot be read. */
    fun unzip(zipFile: File, targetDirectory: File): Boolean =
        try {
            // use closes the stream chain after extraction or failure. A missing file throws
            // FileNotFoundException, which is caught below as false.
            ZipInputStream(BufferedInputStream(FileInputStream(zipFile)))
                .use { ZipUtils.extractZipSafely(it, targetDirectory) }
        } catch (e: IOException) {
            false
        }
}
