/*
 * Two blocking HttpURLConnection transfers that stream a response body straight into a file. Each
 * turns a non-2xx code into an IOException so it shares the network-error path. On that path the
 * file is deleted, false comes back, and finally disconnects the connection.
 */
package app.network

import app.server.ServerUrl
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/** The SDK's HTTP calls. */
class NetworkManager {

    /**
     * POSTs [body] as JSON with [headers] and writes the response body to [destination]. On any
     * failure [destination] is removed and false is returned.
     */
    fun postAndSave(url: String, headers: Map<String, String>, body: JSONObject, destination: File): Boolean {
        // Only this method passes the url through ServerUrl.of; getAndSave opens its url
        // unchanged.
        val connection = URL(ServerUrl.of(url)).openConnection() as HttpURLConnection
        return try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            for ((name, value) in headers) {
                connection.setRequestProperty(name, value)
            }
            // use closes the request stream after writing, which ends the body before the response
            // code is read.
            connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            val code = connection.responseCode
            if (code !in 200..299) {
                throw IOException("HTTP $code for $url")
            }
            // Missing parent directories are created first. If that fails, FileOutputStream throws
            // a FileNotFoundException, which is an IOException, and the failure path runs.
            destination.parentFile?.mkdirs()
            connection.inputStream.use { input ->
                FileOutputStream(destination).use { output -> input.copyTo(output) }
            }
            true
        } catch (e: IOException) {
            // The delete also removes a file kept from an earlier call, not only a partial copy.
            destination.delete()
            false
        } finally {
            connection.disconnect()
        }
    }

    /**
     * GETs [url] and writes the response body to [destination]. On any failure [destination] is
     * removed and false is returned.
     */
    fun getAndSave(url: String, destination: File): Boolean {
        val connection = URL(url).openConnection() as HttpURLConnection
        return try {
            val code = connection.responseCode
            if (code !in 200..299) {
                throw IOException("HTTP $code for $url")
            }
            destination.parentFile?.mkdirs()
            connection.inputStream.use { input ->
                FileOutputStream(destination).use { output -> input.copyTo(output) }
            }
            true
        } catch (e: IOException) {
            destination.delete()
            false
        } finally {
            connection.disconnect()
        }
    }
}
