/*
 * Exposes services of the AppInstance graph through getters that Java callers can reach as static
 * methods because of @JvmStatic. Every call goes through graph, which reads AppInstance.instance
 * again each time, so the object itself keeps no state and always uses the current instance.
 * Twelve of the fourteen getters read .value from a holder on the graph. getStoreManager and
 * getLayoutInflaterService return graph fields directly. Several getter names differ from the
 * types they return, so callers should rely on the return types.
 */
package graph

import app.analytics.AnalyticsTracker
import app.config2.DynamicConfigSyncManager
import app.identifiers.UuidGenerator
import app.inapp.event.ActionCandidateSelector
import app.network.NetworkManager
import app.permission.PermissionManager
import flow.LayerNavigationFlowManager
import input.InputInternalManager
import mainthread.MainThreadPost
import onboarding.OnBoardingManager
import sollevik.graph.AppInstance
import survey.SurveyInternalManager
import time.TimeManager
import tracking.DistantAssetPerformanceTracker
import workerthread.WorkerThreadManager

/** Static access to the services of the SDK graph; AppInstance.instance must be set. */
object AppHelpers {

    /**
     * A null instance fails here with NullPointerException on any getter call.
     */
    private val graph: AppInstance get() = AppInstance.instance!!

    @JvmStatic fun getFeatureManager(): ActionCandidateSelector = graph.actionCandidateSelector.value

    /**
     * Returns the graph's performanceTracker field as it is, without reading .value.
     */
    @JvmStatic fun getStoreManager(): DistantAssetPerformanceTracker = graph.performanceTracker

    @JvmStatic fun getInputInternalManager(): InputInternalManager = graph.inputInternalManager.value

    @JvmStatic fun getActionHandler(): OnBoardingManager = graph.onBoardingManager.value

    @JvmStatic fun getNavigationManager(): LayerNavigationFlowManager = graph.layerNavigationFlowManager.value

    @JvmStatic fun getMainThreadPost(): MainThreadPost = graph.mainThreadPost.value

    @JvmStatic fun getScheduler(): NetworkManager = graph.networkManager.value

    @JvmStatic fun getWebManager(): WorkerThreadManager = graph.workerThreadManager.value

    /**
     * Returns analyticsTracker directly; like getStoreManager, it reads no .value.
     */
    @JvmStatic fun getLayoutInflaterService(): AnalyticsTracker = graph.analyticsTracker

    @JvmStatic fun getMediaManager(): PermissionManager = graph.permissionManager.value

    @JvmStatic fun getTimeManager(): TimeManager = graph.timeManager.value

    @JvmStatic fun getTracker(): UuidGenerator = graph.uuidGenerator.value

    @JvmStatic fun getEventManager(): SurveyInternalManager = graph.surveyInternalManager.value

    @JvmStatic fun getConfigManager(): DynamicConfigSyncManager = graph.dynamicConfigurationSyncManager.value
}
