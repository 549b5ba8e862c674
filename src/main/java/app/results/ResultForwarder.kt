/*
 * Adapts a Kotlin function to a Play services task success listener and discards whatever the
 * handler returns.
 */
package app.results

import com.google.android.gms.tasks.OnSuccessListener

/**
 * Hands a task's result to [handler]; [kind] tells which result the forwarder carries (1: the FCM
 * token).
 */
class ResultForwarder(val kind: Int, private val handler: (Any?) -> Any?) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        handler(result)
    }
}
