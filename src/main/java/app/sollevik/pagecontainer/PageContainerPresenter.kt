/*
 * Turns a placement request into a displayed page container and keeps the layer placement
 * manager's started request in step with the activity. setupViews must run first. It closes at
 * once when no configuration has been synced; otherwise it resolves the container, sets the
 * orientation and, for a multi-page container, adds a pager bound to a LayerPresenter. Back
 * presses, close and the destroy of a finishing activity all lead to endPlacement, which clears
 * the started request only while it is still this one's.
 */
package app.sollevik.pagecontainer

import android.app.Activity
import android.content.pm.PackageManager
import app.analytics.AnalyticsTracker
import app.config2.DynamicConfigSyncManager
import app.layers.LayerPlacementManager
import app.navigation.MultiPageContainer
import app.pagecontainer.HorizontalPagerView
import delegate.PageDelegate
import layer.LayerPresenter
import app.permission.PermissionManager
import behaviour.CloseBehaviour
import flow.LayerNavigationFlowManager
import pagecontainer.PageContainerExtra
import screen.ActivityScreen

/**
 * Drives a page container activity: finds the page container of the placement request in the
 * dynamic configuration, shows it, and applies the close behaviour and permission results.
 */
internal class PageContainerPresenter(
    private val screen: ActivityScreen,
    private val dynamicConfigurationSynchronizationManager: DynamicConfigSyncManager,
    private val extra: PageContainerExtra,
    private val layerNavigationFlowManager: LayerNavigationFlowManager,
    private val layerPlacementManager: LayerPlacementManager,
    private val listener: AnalyticsTracker,
    private val permissionManager: PermissionManager,
    private val pageContainerCustomUi: () -> Any
) : PageContainerLifecycle {

    fun setupViews() {
        val dynamicConfiguration = dynamicConfigurationSynchronizationManager.dynamicConfiguration
        if (dynamicConfiguration == null) {
            // With nothing to show, close finishes the activity and also ends the placement.
            close()
            return
        }
        // getValue below throws NoSuchElementException when no container uuid was passed and the
        // placement key has no navigation graph.
        val placementKey = extra.requestId.placementKey
        // Without an explicit container, the placement starts at the root of its navigation graph.
        val pageContainerUuid = extra.pageContainerUuid
            ?: dynamicConfiguration.navigationPack.placementKeyToNavigationGraph
                .getValue(placementKey).rootPageContainerUuid
        val pageContainer = dynamicConfiguration.getPageContainer(pageContainerUuid)
        screen.setOrientation(pageContainer.orientation)
        screen.pageContainerView.pageContainer = pageContainer
        if (pageContainer is MultiPageContainer) {
            val layerPresenter = LayerPresenter(
                extra.requestId,
                layerNavigationFlowManager.currentFlow,
                pageContainer
            )
            val pagerView = HorizontalPagerView(screen.activity)
            screen.pageContainerView.addView(pagerView)
            pagerView.bind(pageContainer, PageDelegate(layerPresenter, 0), null)
        }
    }

    /** A container that goes away for good ends its placement, whatever finished the activity. */
    override fun onDestroy() {
        // A configuration change destroys the activity without finishing it, so the placement
        // stays started for the recreated activity.
        if (screen.activity.isFinishing) {
            endPlacement()
        }
    }

    override fun onPause(activity: Activity) {}

    override fun onResume(activity: Activity) {}

    override fun executeBackAction() {
        // With NOTHING as the back behaviour, the press is swallowed and the activity stays open.
        closeWithBehaviour(extra.backPressedCloseBehaviour)
    }

    override fun onRequestPermissionsResult(
        activityHolder: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results of other request codes are ignored and leave the pending callback in place.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return
        }
        val callback = permissionManager.callback ?: return
        // Cleared before the call, so each callback gets at most one result, even if it starts a
        // new request.
        permissionManager.callback = null
        // An empty result, as from an interrupted request, counts as denied, and a single denial
        // denies the whole request.
        val granted = grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        callback.onPermissionsResult(permissions.toList(), granted)
    }

    override fun close() {
        closeWithBehaviour(CloseBehaviour.FINISH)
    }

    private fun closeWithBehaviour(closeBehaviour: CloseBehaviour) {
        when (closeBehaviour) {
            CloseBehaviour.FINISH -> {
                // endPlacement runs here and again in onDestroy; the second call finds the request
                // already cleared and does nothing.
                endPlacement()
                screen.finish()
            }
            CloseBehaviour.FINISH_AFFINITY -> {
                endPlacement()
                screen.finishAffinity()
            }
            CloseBehaviour.NOTHING -> {}
        }
    }

    private fun endPlacement() {
        // Compared by equality, so a newer request started meanwhile is left alone.
        if (layerPlacementManager.startedPlacementRequest == extra.requestId) {
            layerPlacementManager.startedPlacementRequest = null
        }
    }

    private companion object {
        const val PERMISSION_REQUEST_CODE = 4243
    }
}
