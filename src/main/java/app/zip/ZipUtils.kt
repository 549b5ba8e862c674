/*
 * Unpacks a zip stream into a directory by extracting everything into a sibling temporary
 * directory first. Only after that does it replace the target. An entry whose resolved path falls
 * outside the extraction root stops extraction with an exception.
 */
package app.zip

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object ZipUtils {
    private fun extractZipTo(zipInputStream: ZipInputStream, targetDirectory: File) {
        val buffer = ByteArray(8 * 1024)

        var entry: ZipEntry? = zipInputStream.nextEntry
        while (entry != null) {
            val file = File(targetDirectory, entry.name)

            val canonicalPath = file.canonicalPath
            val parentCanonicalPath = targetDirectory.canonicalPath

            // Canonical paths resolve ".." and links, so an entry such as "../x" resolves outside
            // the root and throws instead of being written.
            if (canonicalPath.startsWith(parentCanonicalPath, false)) {
                val dir = if (entry.isDirectory) file else file.parentFile
                // Directories are created on demand, and the first entry also creates the
                // temporary root this way.
                if (!dir.isDirectory && !dir.mkdirs()) {
                    throw FileNotFoundException("Failed to ensure directory: ${dir.absolutePath}")
                }
                if (!entry.isDirectory) {
                    FileOutputStream(file).use { outputStream ->
                        while (true) {
                            // read returns -1 at the end of the current entry, not the whole
                            // archive, so each file receives only its own bytes.
                            val count = zipInputStream.read(buffer)
                            if (count == -1) {
                                break
                            }

                            outputStream.write(buffer, 0, count)
                        }
                    }
                }
            } else {
                throw SecurityException(
                    "Security against Zip Path Traversal Vulnerability. | file.canonicalPath: " +
                        file.canonicalPath + " | targetDirectory.canonicalPath: " + targetDirectory.canonicalPath
                )
            }
            entry = zipInputStream.nextEntry
        }
    }

    /**
     * Returns false when an existing target cannot be deleted or the rename fails. Extraction
     * exceptions propagate after the temporary directory is removed, and because extraction runs
     * before deletion, the old target is left untouched.
     */
    fun extractZipSafely(zipInputStream: ZipInputStream, targetDirectory: File): Boolean {
        val tempDir = File(
            targetDirectory.absoluteFile.parentFile,
            "${targetDirectory.name}_tmp_${java.util.UUID.randomUUID()}"
        )
        var success = false

        try {
            extractZipTo(zipInputStream, tempDir)
            if (targetDirectory.exists()) {
                // Удаляем старую директорию.
                success = targetDirectory.deleteRecursively()
                if (!success) {
                    return false
                }
            }
            success = tempDir.renameTo(targetDirectory)
        } finally {
            // The temporary directory is removed whether or not the move succeeded.
            tempDir.deleteRecursively()
        }

        return success
    }
}
