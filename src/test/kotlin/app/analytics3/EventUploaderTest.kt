/*
 * Starts the event server, signs in, launches zone selection and checks that its shown-profiles
 * report arrives as an activity_report event.
 */
package app.analytics3

import android.view.View
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import testsupport.AppTest
import testsupport.LocalServer

/** The event kit's events reach its event server (here the local one). */
class EventUploaderTest : AppTest() {

    @Test
    fun theLaunchersChildCellsShownAreReportedToTheEventServer() {
        val server = LocalServer.start()
        signInWithAChild()
        Robolectric.buildActivity(ZoneSelectionActivity::class.java).setup().use { controller ->
            waitFor { controller.get().selectionContainerView.visibility == View.VISIBLE }
            // Delivery is asynchronous, so the test waits for a matching body at the server.
            waitFor { server.received("/ev").any { "profiles_selection_displayed" in it } }
        }
        val event = JSONObject(server.received("/ev").first { "profiles_selection_displayed" in it })
        assertEquals("activity_report", event.getString("event_type"))
        // The value field holds a second JSON document as a string, so it is parsed again.
        val report = JSONObject(event.getString("value"))
        assertEquals("profiles_selection_displayed", report.getString("activity_report_kind"))
    }
}
