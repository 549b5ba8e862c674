/*
 * Robolectric tests of ContentAgeRatingActivity, which shows one row per child with a switch bound
 * to contentAgeRating7Available. The first test taps the switch and waits for the stored flag to
 * flip through childProfileManager. The second test changes the flag through updateProfile while
 * the screen is open, and checks that the switch follows. In both tests the expected value is read
 * from the profile, so they pass whatever the flag's first value is.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.content_age_rating

import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest

/** The parent switches the 7+ content for a child on its row. */
class ContentAgeRatingActivityTest : AppTest() {

    @Test
    fun theSwitchChangesTheChildContentAgeRating() {
        signInWithAChild()
        val profiles = CustomApplication.component.childProfileManager
        // Read before the screen opens, so the check below shows the switch starts from the stored
        // value.
        val before = profiles.currentProfile.value.contentAgeRating7Available
        val screen = Robolectric.buildActivity(ContentAgeRatingActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val list = screen.findViewById<RecyclerView>(R.id.content_age_rating_list)
        val cell = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<ContentAgeRatingChildProfileCell>().single()
        assertEquals(before, cell.ratingSwitch.isChecked)

        // performClick flips the switch the way a tap would, and the switch stores the new value.
        cell.ratingSwitch.performClick()
        // Passes once the stored value differs from the one read before, whatever that first value
        // was.
        waitFor { profiles.currentProfile.value.contentAgeRating7Available != before }
    }

    @Test
    fun aChangeStoredElsewhereShowsOnTheOpenScreen() {
        signInWithAChild()
        val profiles = CustomApplication.component.childProfileManager
        val screen = Robolectric.buildActivity(ContentAgeRatingActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // Read after the screen has shown the current value, so the change below happens while it
        // is open.
        val before = profiles.currentProfile.value.contentAgeRating7Available
        val kid = profiles.currentProfile.value
        profiles.updateProfile(kid, kid.copy(contentAgeRating7Available = !before))
        waitFor { profiles.currentProfile.value.contentAgeRating7Available != before }
        // The profile change reaches the screen through main-thread work, which is run here before
        // the row is read.
        ShadowLooper.idleMainLooper()

        val list = screen.findViewById<RecyclerView>(R.id.content_age_rating_list)
        // The cell is looked up again because the update can rebind the row.
        val cell = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<ContentAgeRatingChildProfileCell>().single()
        assertEquals(!before, cell.ratingSwitch.isChecked)
    }
}
