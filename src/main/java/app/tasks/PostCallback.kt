/*
 * Logs failed event posts: a transport error and a non-success response are both logged with the
 * event id and the content.
 */
package app.tasks

import android.util.Log
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** Outcome of posting the event [id] with [content]: failures are logged. */
class PostCallback(private val id: String, private val content: String) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        Log.e("EventUploader", "Failed to post event $id: $content", e)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response on every path, even when nothing is logged.
        response.use {
            if (!it.isSuccessful) {
                Log.e("EventUploader", "Event $id rejected with code ${it.code}: $content")
            }
        }
    }
}
