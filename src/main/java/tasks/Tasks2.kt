/*
 * Runs a call and parses a successful body on the calling thread, so it blocks that thread until
 * the answer arrives.
 */
package tasks

import okhttp3.Call
import okhttp3.ResponseBody
import java.io.IOException

/**
 * Runs an OkHttp call on the calling thread and parses the body of a 2xx answer.
 */
object Tasks2 {

    /**
     * The parsed body, or null when the call fails or the answer is not 2xx.
     */
    @JvmStatic
    fun <T> execute(call: Call, parser: (ResponseBody) -> T): T? {
        return try {
            // use closes the response on every path; an exception thrown by the parser is not
            // caught here.
            call.execute().use { response ->
                val body = response.body
                if (response.isSuccessful && body != null) parser(body) else null
            }
        } catch (e: IOException) {
            null
        }
    }
}
