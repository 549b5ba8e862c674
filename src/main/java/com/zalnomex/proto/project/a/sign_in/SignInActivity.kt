/*
 * Sign-in screen that acts as both its presenter's view and its navigator. onCreate builds the
 * presenter from AppDependencies.serviceContainer() and logs a "welcome_screen_displayed" report
 * with an empty JSON object. onStart attaches the view and subscribes the presenter's observers to
 * authState and currentUser. onStop removes each of those in turn. observeForever is not tied to a
 * lifecycle, so the removals in onStop are what keep these subscriptions from outliving the
 * screen.
 */
package com.zalnomex.proto.project.a.sign_in

import com.zalnomex.proto.project.a.R
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zalnomex.proto.project.a.app.CustomApplication
import di.AppDependencies
import factories.SignInScreenFactory
import org.json.JSONObject
import signin.SignInNavigator
import signinscreen.SignInPresenter
import signinscreen.SignInView

class SignInActivity : AppCompatActivity(R.layout.activity_signin), SignInNavigator, SignInView {

    companion object {

        const val DEFAULT_VALUE = 0
    }

    lateinit var presenter: SignInPresenter
    private lateinit var loader: View

    /**
     * GONE hides the loader and also frees its layout space, unlike INVISIBLE.
     */
    fun setLoaderVisible(visible: Boolean) {
        loader.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = run {
            val relationshipFactory = CustomApplication.component
            val signInFactory = AppDependencies.serviceContainer()
            signInFactory
        }
        presenter = SignInScreenFactory(factory, 2).presenter.value
        loader = findViewById(R.id.loader)
        val analytics = presenter.analytics
        analytics.appEventLogger.sendActivityReport("welcome_screen_displayed", JSONObject())
    }

    override fun onStart() {
        super.onStart()
        check(presenter.view == null) { "A screen is already attached." }
        // The view is attached before any observer is registered, so callbacks delivered during
        // registration already find a view.
        presenter.view = this
        val authSession = presenter.authController
        authSession.authState.observeForever(presenter.stateObserver)
        // Registers the listener only once
        val listeners = presenter.signInInteractor.listeners
        val listener = presenter.signInListener
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        authSession.currentUser.observeForever(presenter.accountObserver)
    }

    override fun onStop() {
        super.onStop()
        // The check runs before any removal, so a mismatched view leaves every subscription in
        // place.
        check(presenter.view == this) { "Cannot detach a screen that is not attached." }
        val authSession = presenter.authController
        authSession.authState.removeObserver(presenter.stateObserver)
        presenter.signInInteractor.listeners.remove(presenter.signInListener)
        authSession.currentUser.removeObserver(presenter.accountObserver)
        presenter.view = null
    }
}
