/*
 * Handles two clicks on the app presentation screen, chosen by kind. Kind 0 opens the fragment's
 * input dialog when the settings' enabled state is true. Otherwise it starts sign-in through the
 * hosting SignInActivity's presenter: it shows the loader, checks the network and the system
 * WebView package, then either runs a background task with the stored email or dispatches a null
 * session, and sets the auth state to AUTHENTICATING. Any other kind counts taps toward opening
 * the same dialog.
 */
package signin

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.view.View
import androidx.webkit.WebViewCompat
import app.auth.AuthState as AuthenticationState
import app.font.request.TaskRunnable
import com.zalnomex.proto.project.a.sign_in.SignInActivity
import com.zalnomex.proto.project.a.sign_in.app_presentation.AppPresentationFragment

class PresentationClickListener(
    private val kind: Int,
    private val fragment: AppPresentationFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        val fragment = fragment
        when (kind) {
            0 -> {
                val signInPresenter = fragment.presenter
                if (signInPresenter.appSettingsManager.enabledState.value!!) {
                    signInPresenter.fragment!!.showInputDialog()
                } else {
                    with(signInPresenter.fragment!!.callback as SignInActivity) {
                        val signInPresenter = presenter

                        (signInPresenter.view!! as SignInActivity).setLoaderVisible(true)

                        val authSessionController = signInPresenter.authController
                        // The email is null when nothing was stored under user_email, and it is
                        // passed to the task as is.
                        val email = authSessionController.storage.prefs!!
                            .getString("user_email", null)
                        val authManager = authSessionController.almaAuthenticationManager
                        val context = authManager.context

                        val connManager = context
                            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val networkInfo = connManager.activeNetworkInfo
                        // With no active or connecting network, no task is started and a null
                        // session is dispatched with true.
                        if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
                            val appContext = context.applicationContext
                            val pkgInfo: PackageInfo? = WebViewCompat.getCurrentWebViewPackage(appContext)
                            if (pkgInfo != null) {
                                val packageManager = context.packageManager
                                val applicationState = packageManager?.getApplicationEnabledSetting(pkgInfo.packageName)
                                // A WebView package that is disabled in any of these three ways
                                // gets the same null-session dispatch as a missing network;
                                // otherwise the task runs on the auth manager's executor.
                                if (applicationState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                                    applicationState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                                    applicationState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                                    authManager.dispatchSession(null, true)
                                } else {
                                    authManager.executor.execute(
                                        TaskRunnable(
                                            1,
                                            authManager,
                                            email
                                        )
                                    )
                                }
                            } else {
                                authManager.dispatchSession(null, true)
                            }
                        } else {
                            authManager.dispatchSession(null, true)
                        }

                        // This runs after all three outcomes, so it is the last value this click
                        // writes to authState.
                        authSessionController.authState.value = AuthenticationState.AUTHENTICATING
                    }
                }
            }
            else -> {
                val presenter = fragment.presenter
                val isKonamiCodeValidated = presenter.isKonamiCodeValidated

                // The first tap of a series stamps the start time that the three-second window is
                // measured from.
                if (isKonamiCodeValidated.count == 0) {
                    isKonamiCodeValidated.timestamp = System.currentTimeMillis()
                }
                isKonamiCodeValidated.count++

                val timerHasNotExpired = System.currentTimeMillis() - isKonamiCodeValidated.timestamp < 3000

                // Five taps within three seconds open the dialog; a late tap starts a new count
                if (timerHasNotExpired && isKonamiCodeValidated.count >= 5) {
                    // Resetting to zero makes the next tap begin a fresh series with a new
                    // timestamp.
                    isKonamiCodeValidated.count = 0
                    presenter.fragment!!.showInputDialog()
                } else if (!timerHasNotExpired) {
                    // A tap outside the window counts as the first tap of a new series; for
                    // example, a fourth tap at 3.5 s sets count back to 1 with a fresh timestamp.
                    isKonamiCodeValidated.count = 1
                    isKonamiCodeValidated.timestamp = System.currentTimeMillis()
                }
            }
        }
    }
}
