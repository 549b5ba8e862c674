/*
 * Robolectric tests of AntiZappingActivity, which shows one row per child profile, each with a
 * spinner of delays. Picking an entry updates the child's profile through childProfileManager, and
 * the test waits on currentProfile because the update does not happen at once. The second test
 * runs a first screen through its whole lifecycle, changes the stored delay from outside, and
 * checks that a new screen opens with that delay selected. The positions and delays used are the
 * pairs these tests assert: position 2 for THIRTY_SECONDS and position 4 for SIXTY_SECONDS.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.anti_zapping

import androidx.recyclerview.widget.RecyclerView
import app.profile.AntiZapping
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest

/** The parent picks an anti-zapping delay for a child in its row's spinner. */
class AntiZappingActivityTest : AppTest() {

    @Test
    fun theParentPicksADelayAndTheChildProfileStoresIt() {
        // signInWithAChild returns the id of the child it creates, which is compared below with
        // the profile that changed.
        val childId = signInWithAChild()
        val profiles = CustomApplication.component.childProfileManager
        val screen = Robolectric.buildActivity(AntiZappingActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val list = screen.findViewById<RecyclerView>(R.id.rv_anti_zapping)
        // With one child there must be exactly one cell; single fails if there are none or
        // several.
        val cell = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<AntiZappingChildProfileCell>().single()
        assertEquals("Kid", cell.nameView.text.toString())

        // Choosing position 2 must store THIRTY_SECONDS.
        cell.modeSpinner.setSelection(2)
        waitFor { profiles.currentProfile.value.antiZapping == AntiZapping.THIRTY_SECONDS }
        // The delay must be stored on the signed-in child, not on some other profile.
        assertEquals(childId, profiles.currentProfile.value.id)
    }

    @Test
    fun aClosedScreenLetsANewOneOpenOnTheStoredDelay() {
        signInWithAChild()
        val profiles = CustomApplication.component.childProfileManager
        val first = Robolectric.buildActivity(AntiZappingActivity::class.java).setup()
        // pause, stop and destroy take the first screen through its whole lifecycle, so it is gone
        // before the profile changes.
        first.pause().stop().destroy()
        val kid = profiles.currentProfile.value
        // updateProfile is given the old profile and its changed copy, and replaces the one with
        // the other.
        profiles.updateProfile(kid, kid.copy(antiZapping = AntiZapping.SIXTY_SECONDS))
        waitFor { profiles.currentProfile.value.antiZapping == AntiZapping.SIXTY_SECONDS }

        val screen = Robolectric.buildActivity(AntiZappingActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val list = screen.findViewById<RecyclerView>(R.id.rv_anti_zapping)
        val cell = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<AntiZappingChildProfileCell>().single()
        // SIXTY_SECONDS must show at spinner position 4.
        assertEquals(4, cell.modeSpinner.selectedItemPosition)
    }
}
