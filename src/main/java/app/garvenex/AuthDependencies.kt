package app.garvenex

import android.os.Handler
import android.os.Looper
import app.auth.AuthSessionController
import app.observers.SwitchingObserver
import app.profile.ChildProfileManager
import app.ellario.ShopifyLoginManager
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import settings.AppSettingsManager

class AuthDependencies(
    val almaAuthenticationManager: ShopifyLoginManager,
    val appSettingsManager: AppSettingsManager,
    val authenticationManager: AuthSessionController,
    val childProfileManager: ChildProfileManager,
    executor: ExecutorService
) {

    /**
     * Stored as a plain Executor, so holders can only submit work, not shut it down.
     */
    val executor: Executor = executor
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Null until assigned; ProfileLoadTask kind 1 dereferences it with !!.
     */
    var activity: JsonPoster? = null
    val retryAction = SwitchingObserver(this, 11)

}
