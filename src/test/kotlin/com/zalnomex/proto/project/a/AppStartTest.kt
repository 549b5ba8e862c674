package com.zalnomex.proto.project.a

import app.server.ServerUrl
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.sign_in.SignInActivity
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import localserver.ContentServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

/** The program's start: CustomApplication, then the launcher screen, against the local server. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    companion object {
        private lateinit var server: ContentServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ContentServer(File("stubs/localserver/content")).start()
            System.setProperty(ServerUrl.BASE_URL_PROPERTY, server.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty(ServerUrl.BASE_URL_PROPERTY)
            server.close()
        }
    }

    /** Robolectric's media player plays a source only once it knows its length. */
    @Before
    fun describeTheSounds() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
    }

    @Test
    fun launcherPlaysTheStartAndSendsASignedOutUserToSignIn() {
        assertTrue(RuntimeEnvironment.getApplication() is CustomApplication)
        Robolectric.buildActivity(ZoneSelectionActivity::class.java).setup().use { controller ->
            ShadowLooper.idleMainLooper()
            val activity = controller.get()
            assertEquals(SignInActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            assertTrue(activity.isFinishing)
        }
    }
}
