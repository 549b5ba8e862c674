/*
 * A Robolectric test of ChooseNavigationTypeActivity, whose row switch for each child is bound to
 * navigationAgeRating7Available. It checks that the switch starts from the stored value and that a
 * tap flips the value stored through childProfileManager.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.navigation

import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest

/** The parent switches a child to the 7+ navigation on its row. */
class ChooseNavigationTypeActivityTest : AppTest() {

    @Test
    fun theSwitchChangesTheChildNavigationType() {
        signInWithAChild()
        val profiles = CustomApplication.component.childProfileManager
        val before = profiles.currentProfile.value.navigationAgeRating7Available
        val screen = Robolectric.buildActivity(ChooseNavigationTypeActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val list = screen.findViewById<RecyclerView>(R.id.profiles)
        val cell = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<ChooseNavigationTypeChildProfileCell>().single()
        // The toggle must start from the stored value before it is tapped.
        assertEquals(before, cell.toggle.isChecked)

        cell.toggle.performClick()
        // Passes once the stored flag differs from its first value, so it holds whichever value it
        // starts from.
        waitFor { profiles.currentProfile.value.navigationAgeRating7Available != before }
    }
}
