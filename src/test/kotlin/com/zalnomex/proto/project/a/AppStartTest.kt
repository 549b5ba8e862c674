/*
 * Boots the app under Robolectric against the local server. It checks that the launcher activity,
 * with no one signed in, starts SignInActivity and finishes itself.
 */
package com.zalnomex.proto.project.a

import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.sign_in.SignInActivity
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest

/** The program's start: CustomApplication, then the launcher screen, against the local server. */
class AppStartTest : AppTest() {

    @Test
    fun launcherPlaysTheStartAndSendsASignedOutUserToSignIn() {
        assertTrue(RuntimeEnvironment.getApplication() is CustomApplication)
        // setup runs the activity through create, start and resume, and use closes the controller
        // when the block ends.
        Robolectric.buildActivity(ZoneSelectionActivity::class.java).setup().use { controller ->
            ShadowLooper.idleMainLooper()
            val activity = controller.get()
            // nextStartedActivity returns the intent the activity started, here the redirect to
            // sign-in.
            assertEquals(SignInActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            assertTrue(activity.isFinishing)
        }
    }
}
