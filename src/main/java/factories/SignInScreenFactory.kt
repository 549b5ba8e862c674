/*
 * Reads the auth session controller from the container when presenter.value is first read. It then
 * passes the controller's authentication manager, the controller itself and the analytics, and
 * later reads reuse that presenter.
 */
package factories

import app.di.ServiceContainer
import signinscreen.SignInPresenter

/**
 * Builds the welcome screen's presenter from the container on first use.
 */
class SignInScreenFactory(private val container: ServiceContainer, private val kind: Int) {

    val presenter: Lazy<SignInPresenter> = lazy {
        val authController = container.authSessionController
        SignInPresenter(authController.almaAuthenticationManager, authController, container.bralaVikAnalytics)
    }
}
