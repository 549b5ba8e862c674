/*
 * Drives the add-child-profile screen and its presenter for a parent who signed up through
 * Firebase Auth. The helpers create profiles through the presenter without any UI. They pick the
 * birth month and year by calling the dropdowns' item-click listeners directly and submit the
 * form. After each step they idle the main looper so the manager's profile list reflects the
 * write. The tests cover opening the form from the launcher, the rules that enable the create
 * button, the flags set for children aged seven or more, and the refusal of a fifth profile.
 */
package com.zalnomex.proto.project.a.child_profile

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import app.bralavik.analytics.DisplaySource
import app.childprofile.AddChildProfilePresenter
import app.childprofile.provider.ChildProfileProviderFactory
import app.profile.ChildProfile
import com.google.firebase.auth.FirebaseAuth
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest
import java.util.Calendar
import java.util.UUID

/** A further child profile, added from the launcher's add-profile button. */
class AddChildProfileActivityTest : AppTest() {
    private val component get() = CustomApplication.component
    private val manager get() = component.childProfileManager

    private fun signUpWithProfiles(vararg names: String) {
        // The manager is touched before sign-up so that it exists when the new session arrives.
        manager
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("parent-${UUID.randomUUID()}@example.com", "secret")
        ShadowLooper.idleMainLooper()
        for (name in names) {
            // A new presenter is used for each name, and each create is followed by idling, so the
            // profile is stored before the next one. No avatar is picked here.
            val presenter = ChildProfileProviderFactory(component, DisplaySource.ZONE_SELECTION).presenter.value as AddChildProfilePresenter
            presenter.childName = name
            presenter.birthMonth = 1
            presenter.birthYear = 2020
            presenter.createChildProfile()
            ShadowLooper.idleMainLooper()
        }
    }

    /**
     * Calls the picker's item-click listener for the given position directly, as a tap on that
     * dropdown row would, without opening the popup.
     */
    private fun View.pick(pickerId: Int, fieldId: Int, position: Int) =
        findViewById<View>(pickerId).findViewById<AutoCompleteTextView>(fieldId).run {
            onItemClickListener.onItemClick(null, this, position, position.toLong())
        }

    /** Picks the birth month and year of a child born [months] months ago. */
    private fun View.pickBirthMonthsAgo(months: Int) {
        val now = Calendar.getInstance()
        val birth = (now.clone() as Calendar).apply { add(Calendar.MONTH, -months) }
        // The month position is Calendar.MONTH, which is zero-based, so January is position 0.
        pick(R.id.birth_month_picker, R.id.month, birth.get(Calendar.MONTH))
        // The year position counts back from the current year. For a child born 30 months before a
        // June, the birth year is three years back, which is position 3.
        pick(R.id.birth_year_picker, R.id.year, now.get(Calendar.YEAR) - birth.get(Calendar.YEAR))
    }

    private fun openForm() = Robolectric.buildActivity(AddChildProfileActivity::class.java).setup().get()

    private fun AddChildProfileActivity.create(name: String, monthsOld: Int): ChildProfile {
        // android.R.id.content is the root of the form's layout.
        val form = findViewById<View>(android.R.id.content)
        form.findViewById<EditText>(R.id.name_editText).setText(name)
        form.pickBirthMonthsAgo(monthsOld)
        form.findViewById<View>(R.id.create_profile_button).performClick()
        ShadowLooper.idleMainLooper()
        // The profile is looked up by name, because the list also holds the profiles created
        // earlier.
        return manager.profilesState.value.single { it.name == name }
    }

    @Test
    fun theAddProfileButtonOpensTheFormThatStoresASecondChild() {
        signUpWithProfiles("Lina")
        val launcher = Robolectric.buildActivity(ZoneSelectionActivity::class.java).setup().get()
        // The wait covers the launcher showing the button only once the existing profile has
        // loaded.
        val add = launcher.findViewById<View>(R.id.profile_add_1)
        waitFor { add.visibility == View.VISIBLE }
        add.performClick()
        val intent = shadowOf(launcher).nextStartedActivity
        assertEquals(AddChildProfileActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(AddChildProfileActivity::class.java, intent).setup().get()
        // 30 months is under seven years. No avatar is picked, so the first available avatar is
        // expected.
        val noah = activity.create("Noah", 30)
        assertEquals(listOf("Lina", "Noah"), manager.profilesState.value.map { it.name }.sorted())
        assertEquals(manager.avatarsAvailable[0], noah.avatar)
        // After storing the profile, the form finishes itself.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun createIsOfferedOnlyForANameOf3To22CharactersAndAFullBirthDate() {
        signUpWithProfiles("Lina")
        val form = openForm().findViewById<View>(android.R.id.content)
        val name = form.findViewById<EditText>(R.id.name_editText)
        val create = form.findViewById<View>(R.id.create_profile_button)
        name.setText("Noah")
        assertFalse(create.isEnabled)
        // Month position 0 alone leaves the button disabled, and the year pick then completes the
        // birth date.
        form.pick(R.id.birth_month_picker, R.id.month, 0)
        assertFalse(create.isEnabled)
        form.pick(R.id.birth_year_picker, R.id.year, 2)
        assertTrue(create.isEnabled)
        // The name length bounds: 2 characters disable the button, 3 and 22 enable it, and 23
        // disable it again.
        name.setText("No")
        assertFalse(create.isEnabled)
        name.setText("Noa")
        assertTrue(create.isEnabled)
        name.setText("N".repeat(22))
        assertTrue(create.isEnabled)
        name.setText("N".repeat(23))
        assertFalse(create.isEnabled)
    }

    @Test
    fun childrenOfSevenYearsOrMoreGetTheOlderContentAndControls() {
        signUpWithProfiles()
        // 83 months is just under seven years and 84 months is exactly seven, the boundary for all
        // three flags.
        val younger = openForm().create("Noah", 83)
        val older = openForm().create("Emma", 84)
        assertEquals(listOf(false, false, false),
            listOf(younger.contentAgeRating7Available, younger.navigationAgeRating7Available, younger.seekBarEnabled))
        assertEquals(listOf(true, true, true),
            listOf(older.contentAgeRating7Available, older.navigationAgeRating7Available, older.seekBarEnabled))
    }

    @Test
    fun aFifthProfileIsRefusedAndNothingIsStored() {
        // Four profiles exist before the fifth is attempted.
        signUpWithProfiles("Lina", "Noah", "Emma", "Jade")
        val presenter = ChildProfileProviderFactory(component, DisplaySource.ZONE_SELECTION).presenter.value as AddChildProfilePresenter
        presenter.childName = "Hugo"
        presenter.birthMonth = 1
        presenter.birthYear = 2021
        // createChildProfile throws by itself, and the size check after idling shows that nothing
        // was written later.
        assertThrows(Exception::class.java) { presenter.createChildProfile() }
        ShadowLooper.idleMainLooper()
        assertEquals(4, manager.profilesState.value.size)
    }
}
