package addonsync

import app.analytics.AnalyticsTracker
import app.config2.DynamicConfigSyncManager
import app.page.AddOnRegistration

/** Built by GraphFactory id 26 over the synchronization manager and the add-on registration. */
internal class AddOnSynchronizer(
    private val synchronizationManager: DynamicConfigSyncManager,
    private val analyticsTracker: AnalyticsTracker,
    private val addOnRegistration: AddOnRegistration
)
