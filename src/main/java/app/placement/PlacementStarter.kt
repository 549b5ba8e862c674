package app.placement

import android.app.Activity
import android.content.Intent
import app.analytics2.PageLayout
import app.analytics2.PlacementLayer
import app.config2.DynamicConfigSyncManager
import app.identifiers.UuidGenerator
import app.placement.PlacementRequestExtras as PlatformBridge
import app.layers.LayerPlacementManager
import app.layers.PlacementRequest
import app.page.AddOnRegistration
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity

internal class PlacementStarter(
    dynamicConfigurationSynchronizationManager: DynamicConfigSyncManager,

    private val layerPlacementManager: LayerPlacementManager,

    private val pageManagerInternal: AddOnRegistration
) {

    /** Same as [startPlacement]. */
    fun start(activity: Activity, placementKey: String) = startPlacement(activity, placementKey)

    /**
     * Start a placement using the provided placement key.
     *
     * @param activity The activity responsible of opening PageContainerActivity
     * @param placementKey The placement key used to identify the placement you want to start.
     */
    fun startPlacement(
        activity: Activity,
        placementKey: String
    ) {
        // Check if the placement is not already started
        val startedPlacementKey = layerPlacementManager.startedPlacementRequest?.placementKey
        // Asking again for the placement that is already running is a no-op, so no second layer
        // pair is pushed and no second activity is launched. A different key while one is running
        // fails the check below with IllegalStateException.
        if (startedPlacementKey == placementKey) {
            // The correct placement key is already started, nothing to do
            return
        }
        check(startedPlacementKey == null) {
            "You are starting the placement \"$placementKey\" but the placement \"$startedPlacementKey\" is already started. Check the getStartedPlacementKey() method."
        }

        // Generate a unique id for this placement
        val id = UuidGenerator.generate()

        val placementRequest = PlacementRequest(
            id = id,
            startTimestamp = System.currentTimeMillis(),
            placementKey = placementKey
        )

        // Recorded before the activity is launched, so a repeat call with the same key returns
        // early even while the container is still opening.
        layerPlacementManager.startedPlacementRequest = placementRequest

        val pageLayer = PageLayout(placementRequest)

        val placementLayer = PlacementLayer(0L)

        layerPlacementManager.layerStack.push(pageLayer, placementLayer)

        val intent = Intent(activity, PageContainerActivity::class.java)
        // The container activity gets the same request object that was stored above, so both sides
        // share one id and timestamp.
        PlatformBridge.putPlacementRequest(intent, placementRequest)
        activity.startActivity(intent)
    }
}
