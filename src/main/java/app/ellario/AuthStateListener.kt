package app.ellario

import app.shopify.User
import com.google.firebase.auth.FirebaseAuth
import authflow.CurrentUser
import authuser.FirebaseUserData

class AuthStateListener(
    private val manager: ShopifyLoginManager
) {
    fun onAuthChanged(firebaseAuth: FirebaseAuth) {
        // With no current user, nothing is dispatched.
        val user: CurrentUser? = manager.firebaseAuth.f
        if (user != null) {
            val customerEmail = manager.ellaRio.customer?.email
                ?: (user as FirebaseUserData).userInfo.email ?: return
            val uid = (user as FirebaseUserData).userInfo.uid
            manager.currentSession = User(uid, customerEmail)
            manager.dispatchSession(manager.currentSession, false)
        }
    }
}
