package testsupport

import app.shopify.AppGraph
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import sollevik.graph.AppInstance

/**
 * Base of the tests that run the program. Robolectric starts a new CustomApplication for every test
 * in one JVM, so the graphs that the app builds once per process are dropped after each test: each
 * test is a new start of the program, against the content servers on this machine (LocalServer).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun startServers() {
        LocalServer.start()
        ShadowLooper.idleMainLooper()
    }

    /** Runs the main looper until [condition] holds, for at most [seconds]. */
    protected fun waitFor(seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @After
    fun endProcess() {
        AppGraph.instance = null
        AppInstance.instance = null
    }
}
