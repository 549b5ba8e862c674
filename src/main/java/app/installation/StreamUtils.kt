/*
 * Two helpers: one drains a stream into UTF-8 text, the other closes a resource quietly.
 */
package app.installation

import android.util.Log
import java.io.Closeable
import java.io.InputStream

object StreamUtils {

    /**
     * Reads the whole stream as UTF-8 text.
     */
    @JvmStatic
    fun readStream(stream: InputStream): String {
        // readText leaves the stream open, so closing it stays with the caller.
        return stream.bufferedReader(Charsets.UTF_8).readText()
    }

    /**
     * Closes the stream if there is one; a failure to close is only logged with the message.
     */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?, message: String) {
        if (closeable == null) {
            return
        }
        // Only IOException is caught; any other exception from close still propagates.
        try {
            closeable.close()
        } catch (e: java.io.IOException) {
            Log.e("FirebaseCrashlytics", message, e)
        }
    }
}
