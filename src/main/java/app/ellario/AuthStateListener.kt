/*
 * Turns a signed-in Firebase user into a User session on the manager and dispatches it as a
 * success, taking the e-mail from the shop customer first and then from the Firebase user.
 */
package app.ellario

import app.shopify.User
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

class AuthStateListener(
    private val manager: ShopifyLoginManager
) : FirebaseAuth.AuthStateListener {
    override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
        val user: FirebaseUser? = manager.firebaseAuth.currentUser
        if (user != null) {
            // With no e-mail from either source the callback returns without setting or
            // dispatching a session; a null Firebase user is ignored too.
            val customerEmail = manager.ellaRio.customer?.email
                ?: user.email ?: return
            val uid = user.uid
            manager.currentSession = User(uid, customerEmail)
            manager.dispatchSession(manager.currentSession, false)
        }
    }
}
