/*
 * Checks that a started screen makes the app send heartbeats: ZoneSelectionActivity is built and
 * set up, the main looper is run ahead, and the first body received on /ping must carry the app's
 * package name as app_id.
 */
package sessions.heartbeat

import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest
import testsupport.LocalServer
import java.util.concurrent.TimeUnit

/** Heartbeats, sent while a screen of the program is started, reach the sessions server (here the local one). */
class HttpPingSenderTest : AppTest() {

    @Test
    fun aStartedScreenSendsHeartbeats() {
        val server = LocalServer.start()
        Robolectric.buildActivity(ZoneSelectionActivity::class.java).setup().use {
            // Advances the paused main looper by three seconds so that delayed posts run, then
            // waitFor keeps idling until a ping arrives.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            waitFor { server.received("/ping").isNotEmpty() }
        }
        val ping = JSONObject(server.received("/ping").first())
        assertEquals(RuntimeEnvironment.getApplication().packageName, ping.getString("app_id"))
    }
}
