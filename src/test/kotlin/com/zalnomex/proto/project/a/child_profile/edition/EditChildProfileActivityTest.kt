/*
 * Drives the child profile edit screen under Robolectric against the app's real child profile
 * manager. Each test signs up a fresh Firebase parent and creates one profile through the
 * add-profile presenter. It then launches the edit activity with that profile in its intent and
 * works on the screen's views. Every step that posts work is followed by idling the main looper,
 * so its callbacks have run before the next assertion.
 */
package com.zalnomex.proto.project.a.child_profile.edition

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.TextView
import app.bralavik.analytics.DisplaySource
import app.childprofile.AddChildProfilePresenter
import app.childprofile.provider.ChildProfileProviderFactory
import app.profile.ChildProfile
import com.google.firebase.auth.FirebaseAuth
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest
import java.util.Calendar
import java.util.UUID

/** The parent zone's edit screen of a child profile: name, birth date, avatar. */
class EditChildProfileActivityTest : AppTest() {
    /**
     * These are getters, so each use reads CustomApplication.component as it is at that moment
     * rather than a value captured when the test class was built.
     */
    private val component get() = CustomApplication.component
    private val manager get() = component.childProfileManager
    /**
     * Birth years below are built from the current year, so the child's age in the assertions is
     * the same whatever year the tests run in.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR)

    private fun signUpWithAProfile(): ChildProfile {
        // Evaluated only so the manager is obtained before the sign-up runs; its value is
        // discarded.
        manager
        // A random address makes each call sign up a new parent account.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("parent-${UUID.randomUUID()}@example.com", "secret")
        ShadowLooper.idleMainLooper()
        // The presenter is cast to the add-profile presenter, and its fields are set the way the
        // form would set them.
        val presenter = ChildProfileProviderFactory(component, DisplaySource.ZONE_SELECTION).presenter.value as AddChildProfilePresenter
        presenter.childName = "Lina"
        presenter.birthMonth = 3
        // year - 4 makes Lina four years old, under the seven that the age-rating flags checked
        // later depend on.
        presenter.birthYear = year - 4
        presenter.createChildProfile()
        ShadowLooper.idleMainLooper()
        // single() throws unless the account holds exactly one profile, which is the one just
        // created.
        return manager.profilesState.value.single()
    }

    /**
     * setup() runs create, start and resume, with the profile passed under the extra-child-profile
     * key.
     */
    private fun edit(profile: ChildProfile) = Robolectric.buildActivity(EditChildProfileActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), EditChildProfileActivity::class.java).putExtra("extra-child-profile", profile)).setup()

    @Test
    fun renamingAndMovingTheBirthYearPastSevenReachTheStoredProfile() {
        val lina = signUpWithAProfile()
        edit(lina).use { controller ->
            val activity = controller.get()
            assertEquals("Lina", activity.nameInputEditText.text.toString())
            val yearField = activity.yearPicker.findViewById<AutoCompleteTextView>(R.id.year)
            assertEquals("${year - 4}", yearField.text.toString())

            activity.nameInputEditText.setText("Lina Rose")
            // Fires the year list's click listener directly with position 8; the next assertion
            // shows that this gives year - 8, making Lina eight.
            yearField.onItemClickListener.onItemClick(null, yearField, 8, 8)
            ShadowLooper.idleMainLooper()
            assertEquals("${year - 8}", yearField.text.toString())
            // Pausing and stopping before leaving use, then idling, lets what the screen does on
            // leaving reach the manager before profilesState is read.
            controller.pause().stop()
            ShadowLooper.idleMainLooper()
        }
        val stored = manager.profilesState.value.single()
        // The month stays 3, and both 7+ flags read true once the new birth year makes her eight.
        assertEquals(listOf("Lina Rose", 3, year - 8, true, true),
            listOf(stored.name, stored.birthMonth, stored.birthYear, stored.contentAgeRating7Available, stored.navigationAgeRating7Available))
    }

    @Test
    fun aNameShorterThanThreeCharactersOnceTrimmedIsRefused() {
        val lina = signUpWithAProfile()
        edit(lina).use { controller ->
            val activity = controller.get()
            // Trimmed, " Al " is two characters, one short of the three required.
            activity.nameInputEditText.setText(" Al ")
            // IME_ACTION_DONE submits the name, as the keyboard's done key would.
            activity.nameInputEditText.onEditorAction(EditorInfo.IME_ACTION_DONE)
            ShadowLooper.idleMainLooper()
            assertNotNull(activity.nameInputLayout.error)
            // The stored name is still Lina, so the refused name was not saved.
            assertEquals("Lina", manager.profilesState.value.single().name)
        }
    }

    @Test
    fun theChangeAvatarLabelOpensTheAvatarPickerAndTheDeleteIconTheDeleteDialog() {
        val lina = signUpWithAProfile()
        edit(lina).use { controller ->
            val activity = controller.get()
            val label = activity.findViewById<TextView>(R.id.action_change_avatar)
            assertEquals("Change Lina's avatar", label.text.toString())
            label.performClick()
            ShadowLooper.idleMainLooper()
            assertNotNull(activity.supportFragmentManager.findFragmentByTag("ChooseAvatarDialogFragment"))

            // icon_disabled is the view whose click opens the delete dialog.
            activity.findViewById<View>(R.id.icon_disabled).performClick()
            ShadowLooper.idleMainLooper()
            // Lina is the only profile: the dialog says it cannot be deleted.
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            assertEquals(activity.getString(R.string.delete_profile_last_dialog_message, "Lina"),
                dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        }
    }
}
