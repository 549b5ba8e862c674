/*
 * Acts as a no-argument provider. Each call builds a new presenter or tracker, picked by the
 * integer type, from the services of a ServiceContainer, whose lazy fields are built on first read
 * if needed.
 */
package app.di

import ralralor.RalraLorPresenter
import consentscreen.ConsentPresenter
import java.util.concurrent.Executors
import app.notificationpermission.NotificationPermissionPresenter
import parentzone.AccountSettingsPresenter
import app.resume.ResumeEpisodeTracker
import settings.AppSettingsPresenter
import app.storage.seasons.StorageSeasonsPresenter

/**
 * Creates the object selected by [type] from the services of [component].
 */
class BucketingProviderFactory(val component: ServiceContainer, val type: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (type) {
            0 -> ResumeEpisodeTracker(component.resumeEpisodeRepository)
            // settingsStore is a Lazy, so .value forces the AppSettingsManager here.
            1 -> AppSettingsPresenter(component.settingsStore.value)
            2 -> NotificationPermissionPresenter(component.notificationPermissionRepository, component.bralaVikAnalytics)
            3 -> ConsentPresenter(component.bralaVikAnalytics, component.consentManager)
            // Each type 4 call also creates a new single-thread executor for the presenter.
            4 -> AccountSettingsPresenter(
                component.thirdPartyScope.authManager(),
                component.settingsStore.value,
                component.authSessionController,
                component.childProfileManager,
                Executors.newSingleThreadExecutor()
            )
            // Every type other than 0 to 5, negatives included, falls through to
            // StorageSeasonsPresenter.
            5 -> RalraLorPresenter(component.childProfileManager, component.ageCalculator, component.meldeTroLimitTimerManager)
            else -> StorageSeasonsPresenter(component.seasonRepository, component.contentDownloadManager, component.bralaVikAnalytics)
        }
    }
}
