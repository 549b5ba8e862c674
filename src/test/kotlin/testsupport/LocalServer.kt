/*
 * Keeps one ContentServer serving stubs/localserver/content for the whole JVM: the first start
 * creates and starts it, and later calls reuse it. Every call points the base-URL property at it
 * again, because AppTest clears that property after each test.
 */
package testsupport

import app.server.ServerUrl
import localserver.ContentServer
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

/**
 * The content servers on this machine (stubs/localserver), started once for the test run, with
 * the app's URLs pointed at them. Call [start] in @Before or @BeforeClass.
 */
object LocalServer {
    private var server: ContentServer? = null

    @JvmStatic
    fun start(): ContentServer {
        val running = server ?: ContentServer(File("stubs/localserver/content")).start().also { server = it }
        System.setProperty(ServerUrl.BASE_URL_PROPERTY, running.baseUrl())
        // Robolectric's media player plays a source only once it is told its length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        return running
    }
}
