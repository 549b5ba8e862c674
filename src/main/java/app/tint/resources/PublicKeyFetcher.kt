/*
 * Runs as a task on another thread. It opens an HTTP connection to the key URL, reads the whole
 * response as text, parses it as a JSON object and stores the string under kid in the shared
 * result reference. On any exception it logs the message and leaves result unchanged. The finally
 * block always disconnects and then signals the condition, so the thread waiting on it wakes
 * whether or not a key was found.
 */
package app.tint.resources

import android.util.Log
import org.json.JSONObject
import playercontrols.PlayerScreen
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

/**
 * Reads the JSON key set at [openIdKeyUrl], stores the entry for [kid] in [result]
 * and then wakes the thread waiting on [condition].
 */
class PublicKeyFetcher(
    val openIdKeyUrl: URL,
    val result: Ref.ObjectRef<String?>,
    val kid: String,
    val lock: ReentrantLock,
    val condition: Condition
) : Runnable {
    override fun run() {
        val connection =
            openIdKeyUrl.openConnection() as HttpURLConnection
        try {
            val inputStream: InputStream = connection.inputStream
            val s: String = inputStream.bufferedReader().readText()
            connection.inputStream.close()
            // With org.json's optString, a kid that is missing from the object gives an empty
            // string, not null.
            result.element = JSONObject(s).optString(kid)
        } catch (e: Exception) {
            Log.d(
                PlayerScreen::class.java.name,
                e.message ?: "Error getting public key"
            )
        } finally {
            connection.disconnect()
            // Condition.signal must be called while the lock is held, so it runs inside withLock.
            lock.withLock { condition.signal() }
        }
    }

}
