/*
 * The lazy uses the default synchronized mode, so the presenter is built once even across threads.
 * settingsStore.value is resolved only at that first build.
 */
package factories

import app.di.ServiceContainer
import app.settings.KonamiCodeValidator
import signin.AppPresentationPresenter

/**
 * Builds the intro carousel's presenter from the container on first use.
 */
class AppPresentationScreenFactory(private val container: ServiceContainer, private val kind: Int) {

    val presenter: Lazy<AppPresentationPresenter> = lazy {
        AppPresentationPresenter(container.settingsStore.value, KonamiCodeValidator())
    }
}
