package parentzone

import app.auth.AuthSessionController
import app.ellario.ShopifyLoginManager
import app.profile.ChildProfileManager
import settings.AppSettingsManager
import java.util.concurrent.Executor

/**
 * Presenter of the account settings, built by BucketingProviderFactory type 4; [executor] is its
 * own single background thread.
 */
class AccountSettingsPresenter(
    val authenticationManager: ShopifyLoginManager,
    val appSettingsManager: AppSettingsManager,
    val authSessionController: AuthSessionController,
    val childProfileManager: ChildProfileManager,
    val executor: Executor,
)
