/*
 * Exposes three ready-made listeners for the welcome screen: a LiveData observer on the
 * authentication state, another on the signed-in user, and a sign-in failure callback. All of them
 * act on the current view, which is null while no screen is attached, so events arriving then do
 * nothing.
 */
package signinscreen

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import app.auth.AuthSessionController
import app.auth.AuthState
import app.auth.AuthenticationUser
import app.billing.matching.AuthListener
import app.ellario.ShopifyLoginManager
import com.zalnomex.proto.project.a.sign_in.SignInActivity
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import app.bralavik.analytics.BralaVikAnalytics

/**
 * Presenter of the welcome screen. The screen attaches itself in onStart and detaches in onStop.
 */
class SignInPresenter(
    val signInInteractor: ShopifyLoginManager,
    val authController: AuthSessionController,
    val analytics: BralaVikAnalytics
) {
    /**
     * When set, this must be the sign-in activity. The observers cast it, and any other non-null
     * value makes them throw ClassCastException.
     */
    var view: SignInView? = null

    /**
     * The loader shows while a sign-in is running.
     */
    val stateObserver = Observer<AuthState> { state ->
        (view as SignInActivity?)?.setLoaderVisible(state == AuthState.AUTHENTICATING)
    }

    /**
     * Once a signed-in user is published, the zone selection replaces this screen.
     */
    val accountObserver = Observer<AuthenticationUser?> { user ->
        val screen = view
        // Both are required. A user published while no screen is attached starts nothing.
        if (user != null && screen != null) {
            val activity = screen as Activity
            activity.startActivity(Intent(activity, ZoneSelectionActivity::class.java))
            // Finishing removes the welcome screen, so going back from zone selection does not
            // return here.
            activity.finish()
        }
    }

    val signInListener = object : AuthListener() {
        // Only hides the loader. The state observer also hides it once the state leaves
        // AUTHENTICATING.
        override fun onSignInFailed() {
            (view as SignInActivity?)?.setLoaderVisible(false)
        }
    }
}
