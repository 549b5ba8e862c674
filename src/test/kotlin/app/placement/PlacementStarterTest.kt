/*
 * Synchronizes the dynamic configuration from the local server, then starts placements from the
 * zone selection presenter and the SDK's placement starter. One test checks that a served
 * onboarding page shows and that closing it ends its placement. Another checks that with no
 * configuration the page container closes at once and the placement can start again. A third
 * checks that a foreground sync within the hour fetches again only when the stored configuration
 * lacks a placement. Placement state is read through the SDK's layer placement manager.
 */
package app.placement

import android.widget.TextView
import app.config2.DynamicConfigSyncManager
import app.config2.SynchronizationStatus
import app.config2.SynchronizationTrigger
import app.server.ServerUrl
import app.tint.resources.ViewUtils
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import sollevik.graph.AppInstance
import testsupport.AppTest
import testsupport.LocalServer

/**
 * The dynamic screen placements the app starts (zone selection: onboarding), against the
 * configuration the local server serves (stubs/localserver/content/dynamic-configuration).
 */
class PlacementStarterTest : AppTest() {

    /**
     * This getter requires the SDK graph to exist, or the !! throws.
     */
    private val sdk get() = AppInstance.instance!!
    private val syncManager: DynamicConfigSyncManager get() = sdk.dynamicConfigurationSyncManager.value

    /**
     * Waits for the start's own sync, then runs one with [trigger] to its end. A loaded configuration
     * waits for the billing manager before it is reported SYNCHRONIZED.
     */
    private fun synchronize(trigger: SynchronizationTrigger = SynchronizationTrigger.EXTERNAL) {
        // Both end states count as settled, success and failure alike.
        val settled = listOf(SynchronizationStatus.SYNCHRONIZED, SynchronizationStatus.NOT_SYNCHRONIZED)
        // The startup sync must finish first, or the triggered sync could overlap it.
        waitFor { syncManager.status in settled }
        sdk.configSyncRegistry.value.syncTrigger.sync(trigger)
        waitFor { syncManager.status in settled }
    }

    /** The launcher, once it has sent the signed-out user on to sign-in. */
    private fun startZoneSelection() = Robolectric.buildActivity(ZoneSelectionActivity::class.java).setup().also {
        // Idling lets the signed-out redirect to sign-in happen before it is cleared.
        ShadowLooper.idleMainLooper()
        shadowOf(it.get()).clearNextStartedActivities()
    }

    /**
     * Returns null when the parsed id matches no TextView in the page.
     */
    private fun viewText(activity: PageContainerActivity, id: String) =
        activity.findViewById<TextView>(ViewUtils.parseId(id))?.text?.toString()

    @Test
    fun onboardingPlacementShowsTheServedPageAndItsCloseEndsThePlacement() {
        synchronize()
        // A configuration loaded from the local server must end fully synchronized.
        assertEquals(SynchronizationStatus.SYNCHRONIZED, syncManager.status)
        startZoneSelection().use { zones ->
            zones.get().presenter.routeNext()
            val intent = shadowOf(zones.get()).nextStartedActivity
            assertEquals(PageContainerActivity::class.java.name, intent.component!!.className)
            Robolectric.buildActivity(PageContainerActivity::class.java, intent).setup().use { page ->
                ShadowLooper.idleMainLooper()
                // The page text comes from the served configuration.
                assertEquals("Welcome", viewText(page.get(), "@+id/onboarding_welcome_text"))
                // Asking again for the running placement opens nothing more.
                zones.get().presenter.routeNext()
                // The onboarding is still running, so the second routing starts nothing.
                assertNull(shadowOf(zones.get()).nextStartedActivity)

                page.get().findViewById<TextView>(ViewUtils.parseId("@+id/onboarding_close_button")).performClick()
                ShadowLooper.idleMainLooper()
                // Closing the page finishes its container.
                assertTrue(page.get().isFinishing)
            }
            // The ended placement left no started request behind.
            assertNull(sdk.layerPlacementManager.value.startedPlacementRequest)
            // With the onboarding ended, the store placement can start.
            sdk.placementStarter.value.startPlacement(zones.get(), "ALMA#everywhere#store")
            assertEquals(PageContainerActivity::class.java.name, shadowOf(zones.get()).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun withTheServerUnreachableTheContainerClosesAndThePlacementCanStartAgain() {
        // An unreachable base URL makes the sync fail; the finally block calls LocalServer.start()
        // whether or not the sync throws.
        System.setProperty(ServerUrl.BASE_URL_PROPERTY, "http://127.0.0.1:1")
        try {
            synchronize()
        } finally {
            LocalServer.start()
        }
        assertEquals(SynchronizationStatus.NOT_SYNCHRONIZED, syncManager.status)
        // The failure leaves no configuration at all.
        assertNull(syncManager.dynamicConfiguration)
        startZoneSelection().use { zones ->
            repeat(2) {
                zones.get().presenter.routeNext()
                // The container still opens, then finishes at once with nothing to show.
                val intent = shadowOf(zones.get()).nextStartedActivity
                assertEquals(PageContainerActivity::class.java.name, intent.component!!.className)
                Robolectric.buildActivity(PageContainerActivity::class.java, intent).setup().use { page ->
                    assertTrue(page.get().isFinishing)
                }
                assertNull(sdk.layerPlacementManager.value.startedPlacementRequest)
            }
        }
    }

    @Test
    fun foregroundSyncWithinTheHourFetchesNothingUnlessTheStoredConfigurationMissesAPlacement() {
        synchronize()
        // Counts the configuration fetches so far.
        val fetches = LocalServer.start().received("/dynamic-configuration").size
        // Within the hour, a foreground sync reuses the stored configuration.
        synchronize(SynchronizationTrigger.FOREGROUND)
        assertEquals(fetches, LocalServer.start().received("/dynamic-configuration").size)
        assertEquals(SynchronizationStatus.SYNCHRONIZED, syncManager.status)
        assertEquals("local-dynamic-configuration", syncManager.dynamicConfiguration!!.id)

        // This is the configuration file the SDK stores under the app's files directory.
        val stored = File(
            RuntimeEnvironment.getApplication().filesDir,
            "dynamic_screen_configuration/ds3_dynamic_configuration/ds3_dynamic_configuration.json"
        )
        val configuration = JSONObject(stored.readText())
        // Removes the store placement's mapping from the stored navigation pack.
        configuration.getJSONObject("navigation_pack").getJSONObject("placement_key_to_navigation_graph_uuid")
            .remove("ALMA#everywhere#store")
        stored.writeText(configuration.toString())
        // The stored one no longer serves every placement: it is dropped and, throttle or not, fetched again.
        synchronize(SynchronizationTrigger.FOREGROUND)
        // Exactly one more fetch happened.
        assertEquals(fetches + 1, LocalServer.start().received("/dynamic-configuration").size)
        assertEquals(SynchronizationStatus.SYNCHRONIZED, syncManager.status)
        // The refetched configuration serves the store placement again.
        assertTrue("ALMA#everywhere#store" in syncManager.dynamicConfiguration!!.navigationPack.placementKeyToNavigationGraph)
    }
}
