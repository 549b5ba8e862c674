/*
 * Routes an auth task failure to the owner's handling according to kind. The exception itself is
 * never passed on or logged here.
 */
package listeners

import app.ellario.ShopifyLoginManager
import com.google.android.gms.tasks.OnFailureListener

/**
 * Failure side of an auth task; kind 2 reports a failed sign-in to the login manager's listeners.
 */
class FailureListener(val owner: Any, val kind: Int) : OnFailureListener {

    /**
     * Any kind other than 2 throws, so the owner must match the kind given at construction.
     */
    override fun onFailure(exception: Exception) {
        when (kind) {
            2 -> (owner as ShopifyLoginManager).dispatchSession(null, true)
            else -> throw IllegalArgumentException("Unknown failure kind: $kind")
        }
    }
}
