/*
 * Finds the application's ForegroundMonitor and checks that pausing the only activity flips it to
 * the background after exactly 1000 ms of idling, and that resuming flips it back at once.
 */
package app.auth

import android.app.Application
import com.zalnomex.proto.project.a.sign_in.SignInActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest
import java.util.concurrent.TimeUnit

/** The app's move to the background and back, as the application's foreground monitor sees it. */
class ForegroundMonitorTest : AppTest() {

    @Test
    fun aSecondWithNoActivityResumedMovesTheAppToTheBackground() {
        // Reads the Application's private callbacks list by reflection to reach the registered
        // monitor.
        val callbacks = Application::class.java.getDeclaredField("mActivityLifecycleCallbacks")
            .apply { isAccessible = true }.get(RuntimeEnvironment.getApplication()) as List<*>
        // single() fails unless exactly one monitor is registered.
        val monitor = callbacks.filterIsInstance<ForegroundMonitor>().single()
        Robolectric.buildActivity(SignInActivity::class.java).setup().use { controller ->
            assertTrue(monitor.isInForeground)
            controller.pause()
            ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS)
            assertTrue(monitor.isInForeground)
            // 999 + 1 = 1000 ms, so the delay has now elapsed.
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
            assertFalse(monitor.isInForeground)
            controller.resume()
            assertTrue(monitor.isInForeground)
        }
    }
}
