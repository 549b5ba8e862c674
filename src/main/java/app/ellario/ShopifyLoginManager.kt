/*
 * Holds the shared login state and fans session results out to registered AuthListeners. AuthTask
 * and AuthStateListener use its Firebase, HTTP and shop dependencies and report through
 * dispatchSession, which posts to the main looper so currentSession, signingIn and listener
 * callbacks are handled on the main thread.
 */
package app.ellario

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.addon.MultiTypeDelegate
import app.billing.matching.AuthListener
import app.shopify.User
import app.shopify.account.ShopifyAuthenticationManager
import com.google.firebase.auth.FirebaseAuth
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ShopifyLoginManager(
    val context: Context,
    val authApi: MultiTypeDelegate,
    val firebaseAuth: FirebaseAuth,
    val ellaRio: ShopifyAuthenticationManager
) {

    var currentSession: User? = null
    /**
     * Tasks submitted here run one at a time in submission order.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    var signingIn: Boolean = false
    var started: Boolean = false

    val mainHandler = Handler(Looper.getMainLooper())
    val authStateListener = AuthStateListener(this)
    val listeners = ArrayList<AuthListener>()

    fun addListener(listener: AuthListener) {
        // Duplicates by equals are ignored, so each listener is notified once per dispatch.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    /**
     * A non-null session reports success; null with signInFailed true reports onSignInFailed,
     * otherwise onSessionFailure. signingIn is cleared in every case.
     */
    fun dispatchSession(session: User?, signInFailed: Boolean) {
        mainHandler.post {
            if (session != null) {
                currentSession = session
                signingIn = false
                listeners.forEach { it.onSessionSuccess(session) }
            } else {
                signingIn = false
                if (signInFailed) {
                    listeners.forEach { it.onSignInFailed() }
                } else {
                    signingIn = false
                    listeners.forEach { it.onSessionFailure() }
                }
            }
        }
    }

    /**
     * Signs out of Firebase before clearing the shop manager's credentials; currentSession is left
     * as it is.
     */
    fun clearCredentials() {
        firebaseAuth.signOut()
        ellaRio.clearCredentials()
    }
}
