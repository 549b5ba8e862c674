/*
 * Follows a new parent with no child profile from the zone selection launcher into the onboarding
 * form, under Robolectric. openOnBoardingAsNewParent signs up a fresh Firebase user and starts the
 * launcher. It then waits until the launcher has started the onboarding activity and is finishing,
 * and builds that activity from the captured intent. The main test fills the form, picks an
 * avatar, creates the profile and checks what reached the manager. It then follows the returned
 * intent back to the launcher to see which placement starts when the new child is chosen.
 */
package com.zalnomex.proto.project.a.onboarding

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import sollevik.graph.AppInstance
import testsupport.AppTest
import java.util.UUID

/** A signed-in parent without a child profile: the launcher sends them to the first-profile form. */
class OnBoardingActivityTest : AppTest() {
    private val manager get() = CustomApplication.component.childProfileManager

    private fun openOnBoardingAsNewParent(): OnBoardingActivity {
        // Evaluated only so the manager is obtained before the sign-up; its value is discarded.
        manager
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("parent-${UUID.randomUUID()}@example.com", "secret")
        ShadowLooper.idleMainLooper()
        val launcher = Robolectric.buildActivity(ZoneSelectionActivity::class.java).setup().get()
        // The launcher's choice of screen arrives asynchronously, so this polls until an activity
        // has been started.
        waitFor { shadowOf(launcher).peekNextStartedActivity() != null }
        val intent = shadowOf(launcher).nextStartedActivity
        assertEquals(OnBoardingActivity::class.java.name, intent.component!!.className)
        assertTrue(launcher.isFinishing)
        return Robolectric.buildActivity(OnBoardingActivity::class.java, intent).setup().get()
    }

    /**
     * Fires the picker field's item click listener directly with the given position, as a tap on
     * that list entry would.
     */
    private fun View.pick(pickerId: Int, fieldId: Int, position: Int) =
        findViewById<View>(pickerId).findViewById<AutoCompleteTextView>(fieldId).run {
            onItemClickListener.onItemClick(null, this, position, position.toLong())
        }

    @Test
    fun firstProfileIsCreatedThroughTheFormAndTheParentGoesOnToTheOnBoardingPlacement() {
        val activity = openOnBoardingAsNewParent()
        val form = activity.findViewById<View>(R.id.on_boarding_container)
        val create = form.findViewById<View>(R.id.create_profile_button)
        form.findViewById<EditText>(R.id.name_editText).setText("Lina")
        // Position 3 is stored as birth month 4, as the assertion below shows, so list positions
        // run one below month numbers.
        form.pick(R.id.birth_month_picker, R.id.month, 3)
        // Create stays disabled while the birth year is still missing, even with a name and month
        // given.
        assertFalse(create.isEnabled)
        // Position 4 gives a birth year of the current year minus 4.
        form.pick(R.id.birth_year_picker, R.id.year, 4)
        assertTrue(create.isEnabled)

        form.findViewById<View>(R.id.avatar).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("ChooseAvatarDialogFragment") as DialogFragment
        val avatars = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The dialog's RecyclerView is measured and laid out by hand at 1000 by 1000, so that it
        // creates child views that getChildAt can return.
        avatars.measure(0, 0)
        avatars.layout(0, 0, 1000, 1000)
        // Child 1 is expected to become the profile's avatar, and is checked against
        // avatarsAvailable[1].
        avatars.getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        // Picking an avatar removes the dialog fragment.
        assertFalse(dialog.isAdded)

        create.performClick()
        ShadowLooper.idleMainLooper()
        val lina = manager.profilesState.value.single()
        assertEquals(listOf("Lina", 4, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 4, manager.avatarsAvailable[1]),
            listOf(lina.name, lina.birthMonth, lina.birthYear, lina.avatar))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ZoneSelectionActivity::class.java.name, next.component!!.className)
        // The launcher is reopened with display-add-new-profile-key set to true.
        assertTrue(next.getBooleanExtra("display-add-new-profile-key", false))
        assertTrue(activity.isFinishing)

        // Back on the launcher the new child is offered, and choosing it plays the onboarding placement
        // while nothing has marked onboarding complete yet.
        val launcher = Robolectric.buildActivity(ZoneSelectionActivity::class.java, next).setup().get()
        // The child list fills asynchronously, so this waits until the first child item is shown.
        waitFor { launcher.childItem1.visibility == View.VISIBLE }
        assertEquals("Lina", launcher.childItem1.nameView.text.toString())
        launcher.childItem1.performClick()
        waitFor { shadowOf(launcher).peekNextStartedActivity() != null }
        assertEquals(PageContainerActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        // The whole placement key string is compared with that of the placement request the
        // instance started.
        assertEquals("ALMA#application_start#onboarding",
            AppInstance.instance!!.layerPlacementManager.value.startedPlacementRequest!!.placementKey)
    }

    @Test
    fun theFirstProfileFormCannotBeLeftWithBack() {
        val activity = openOnBoardingAsNewParent()
        activity.onBackPressed()
        // Back leaves the activity running, so a new parent cannot skip creating the first
        // profile.
        assertFalse(activity.isFinishing)
    }
}
