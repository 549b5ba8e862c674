/*
 * Holds the settings manager and tap counter that the presentation listeners read, plus a settable
 * fragment reference.
 */
package signin

import settings.AppSettingsManager
import app.settings.KonamiCodeValidator
import com.zalnomex.proto.project.a.sign_in.app_presentation.AppPresentationFragment

class AppPresentationPresenter(val appSettingsManager: AppSettingsManager,
                               val isKonamiCodeValidated: KonamiCodeValidator) {
    var fragment: AppPresentationFragment? = null
}
