/*
 * Two helpers over the FileSystem abstraction: one makes sure a file exists, and the other empties
 * a directory tree depth first, deleting every entry below the given path but leaving that path
 * itself in place.
 */
package fileutil

import storage.FilePath
import storage.FileSystem
import java.io.Closeable
import java.io.FileNotFoundException
import java.io.IOException

object FileUtils {
    // Creates the file if it is missing by opening it and closing it again.
    fun closeQuietly(fileSystem: FileSystem, FilePath: FilePath) {
        if (fileSystem.exists(FilePath)) {
            return
        }
        val fileHandle: Closeable = fileSystem.open(FilePath, false)
        // Runtime exceptions from close propagate to the caller; any other exception from close is
        // swallowed.
        try {
            fileHandle.close()
            return
        } catch (e: RuntimeException) {
            throw e
        } catch (_: Exception) {
            return
        }
    }

    fun deleteRecursively(fileSystem: FileSystem, FilePath: FilePath) {
        val files: List<FilePath> = try {
            fileSystem.list(FilePath)
        }
        catch (_: FileNotFoundException) {
            // A directory that does not exist has nothing to delete.
            return
        }
        var firstException: IOException? = null
        for (file in files) {

            try {
                if (fileSystem.metadata(file).isDirectory) {
                    deleteRecursively(fileSystem, file)
                }
                fileSystem.delete(file)
                continue
            } catch (e: IOException) {
                // Only the first IOException is kept, so the remaining entries are still tried; it
                // is thrown once the loop ends.
                if (firstException == null) {
                    firstException = e
                }
            }

        }
        if (firstException == null) {
            return
        } else {
            throw firstException
        }

    }
}
