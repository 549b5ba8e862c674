package com.zalnomex.proto.project.a.child_profile.edition

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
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
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest
import java.util.Calendar
import java.util.UUID

/** The parent zone's edit screen of a child profile: name, birth date, avatar. */
class EditChildProfileActivityTest : AppTest() {
    private val component get() = CustomApplication.component
    private val manager get() = component.childProfileManager
    private val year = Calendar.getInstance().get(Calendar.YEAR)

    private fun signUpWithAProfile(): ChildProfile {
        manager
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("parent-${UUID.randomUUID()}@example.com", "secret")
        ShadowLooper.idleMainLooper()
        val presenter = ChildProfileProviderFactory(component, DisplaySource.ZONE_SELECTION).presenter.value as AddChildProfilePresenter
        presenter.childName = "Lina"
        presenter.birthMonth = 3
        presenter.birthYear = year - 4
        presenter.createChildProfile()
        ShadowLooper.idleMainLooper()
        return manager.profilesState.value.single()
    }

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
            yearField.onItemClickListener.onItemClick(null, yearField, 8, 8)
            ShadowLooper.idleMainLooper()
            assertEquals("${year - 8}", yearField.text.toString())
            controller.pause().stop()
            ShadowLooper.idleMainLooper()
        }
        val stored = manager.profilesState.value.single()
        assertEquals(listOf("Lina Rose", 3, year - 8, true, true),
            listOf(stored.name, stored.birthMonth, stored.birthYear, stored.contentAgeRating7Available, stored.navigationAgeRating7Available))
    }

    @Test
    fun aNameShorterThanThreeCharactersOnceTrimmedIsRefused() {
        val lina = signUpWithAProfile()
        edit(lina).use { controller ->
            val activity = controller.get()
            activity.nameInputEditText.setText(" Al ")
            activity.nameInputEditText.onEditorAction(EditorInfo.IME_ACTION_DONE)
            ShadowLooper.idleMainLooper()
            assertNotNull(activity.nameInputLayout.error)
            assertEquals("Lina", manager.profilesState.value.single().name)
        }
    }
}
