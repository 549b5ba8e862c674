/*
 * Bundles the sign-in, settings, session and child-profile managers with a background executor and
 * a main-thread handler for an account screen. Attaching a view starts observing the current user
 * with retryAction, and detaching stops it; deletePressed needs a view to be attached.
 */
package app.garvenex

import android.os.Handler
import android.os.Looper
import app.auth.AuthSessionController
import app.observers.SwitchingObserver
import app.tasks.ClickHandler
import app.profile.ChildProfileManager
import app.ellario.ShopifyLoginManager
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import authinfo.AuthView as JsonPoster
import di.AppScope
import settings.AppSettingsManager

class AuthDependencies(
    val almaAuthenticationManager: ShopifyLoginManager,
    val appSettingsManager: AppSettingsManager,
    val authenticationManager: AuthSessionController,
    val childProfileManager: ChildProfileManager,
    executor: ExecutorService
) {

    val executor: Executor = executor
    val mainHandler = Handler(Looper.getMainLooper())
    var activity: JsonPoster? = null
    val retryAction = SwitchingObserver(this, 11)

    /**
     * Takes every manager from the scope and makes a single-thread executor, so submitted tasks
     * run one after another.
     */
    constructor(scope: AppScope) : this(
        scope.authSessionController.almaAuthenticationManager,
        scope.settingsStore.value,
        scope.authSessionController,
        scope.childProfileManager,
        Executors.newSingleThreadExecutor()
    )

    /**
     * The account shown on the screen follows the current user while a view is attached.
     */
    fun attach(view: JsonPoster) {
        activity = view
        authenticationManager.currentUser.observeForever(retryAction)
    }

    fun detach(view: JsonPoster) {
        // Removes the same observer instance that attach added.
        authenticationManager.currentUser.removeObserver(retryAction)
        activity = null
    }

    /**
     * Asks for confirmation; the dialog's OK button starts the wipe.
     */
    fun deletePressed() {
        // Throws NullPointerException if no view is attached.
        ClickHandler(activity!!, 21).onClick(null)
    }
}
