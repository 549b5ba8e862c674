/*
 * Shows the unlock prompt and opens the store placement from it. While a screen is attached, an
 * observer of the current user's live data closes that screen once the user is non-null and
 * subscribed. Call attach before waitForExternalUnlock, and call detach when the screen goes away.
 */
package unlockcontent

import android.app.Activity
import android.view.View
import androidx.lifecycle.Observer
import app.analytics2.Analytics
import app.auth.AuthenticationUser
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.unlock_content.UnlockContentScreen

/**
 * Prompts to unlock the content in the store, and closes the prompt once the current user is
 * subscribed.
 */
class UnlockContentPresenter {

    var delegate: UnlockContentScreen? = null

    private val currentUser = CustomApplication.component.authSessionController.getCurrentUser()

    private val userObserver = Observer<AuthenticationUser?> { user ->
        if (user != null && user.isSubscribed) {
            delegate?.close()
        }
    }

    fun attach(screen: UnlockContentScreen) {
        delegate = screen
        // observeForever ignores lifecycles, so only detach stops this observer.
        currentUser.observeForever(userObserver)
    }

    fun detach(screen: UnlockContentScreen) {
        currentUser.removeObserver(userObserver)
        // The identity check lets a newer screen attached meanwhile keep its delegate.
        if (delegate === screen) {
            delegate = null
        }
    }

    /**
     * Opens the store placement from the prompt's activity; the prompt closes when the purchase
     * made there reaches the current user.
     */
    fun waitForExternalUnlock() {
        // Throws unless a screen is attached and its target is a View whose context is an
        // Activity.
        val view = delegate!!.target as View
        Analytics.getAnalytics().startPlacement(view.context as Activity, "ALMA#everywhere#store")
    }
}
