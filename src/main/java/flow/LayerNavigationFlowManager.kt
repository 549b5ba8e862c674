package flow

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.analytics.AnalyticsTracker
import app.identifiers.UuidGenerator
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import sollevik.graph.AppInstance

/**
 * Follows the page container activities: the first one opened starts a navigation flow for its
 * placement, and the flow ends when the last one is destroyed.
 */
class LayerNavigationFlowManager(val application: Application, val listener: AnalyticsTracker) : Application.ActivityLifecycleCallbacks {

    var isStarted = false

    var currentFlow: NavigationFlow? = null

    var hasReturnedToApp = false

    /**
     * Holds the page container activities that are currently open; the flow lives as long as this
     * set is not empty.
     */
    private val pageContainerActivities = HashSet<Activity>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Other activities are ignored here and also on destroy, since onActivityDestroyed acts
        // only on activities in the set.
        if (activity !is PageContainerActivity) return
        pageContainerActivities.add(activity)
        // While a flow runs, later page containers join it instead of starting a new one.
        if (currentFlow != null) return
        // Each lookup returns early, without a flow, when the placement key extra, the dynamic
        // configuration or the placement's graph is missing. The activity stays counted, so a
        // later page container can still start the flow.
        val placementKey = activity.intent?.getStringExtra("page_container_activity.extra.placement_key") ?: return
        val dynamicConfiguration = AppInstance.instance?.dynamicConfigurationSyncManager?.value?.dynamicConfiguration ?: return
        val navigationPack = dynamicConfiguration.navigationPack
        val navigationGraph = navigationPack.placementKeyToNavigationGraph[placementKey] ?: return
        // hasReturnedToApp is reset only when a flow starts, and startTimeMs is the wall clock at
        // that moment.
        hasReturnedToApp = false
        currentFlow = NavigationFlow(
            navigationFlowId = UuidGenerator.generate(),
            navigationPackId = navigationPack.navigationPackId,
            navigationGraphId = navigationGraph.uuid,
            placementKey = placementKey,
            startTimeMs = System.currentTimeMillis()
        )
    }

    override fun onActivityDestroyed(activity: Activity) {
        // remove gives false for an activity that was never added, so such an activity cannot end
        // the flow.
        if (!pageContainerActivities.remove(activity)) return
        // Example: with two containers open, destroying one keeps the flow; destroying the second
        // empties the set and clears currentFlow.
        if (pageContainerActivities.isEmpty()) {
            currentFlow = null
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
