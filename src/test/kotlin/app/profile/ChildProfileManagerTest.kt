/*
 * Exercises the child-profile manager, which mirrors the signed-in parent's profiles from
 * Firestore and shows a single default profile when no one is signed in or no profile exists.
 * Sign-up goes through Firebase Auth, and profiles are created through the same add-profile
 * presenter the screens use. After each step the main looper is idled so that queued callbacks
 * reach the manager's LiveData. The tests check that the list, the current profile and the per-id
 * state holders stay in step through creation, update and sign-out. A final test checks how the
 * age calculator maps months since birth to ratings.
 */
package app.profile

import app.bralavik.analytics.DisplaySource
import app.childprofile.AddChildProfilePresenter
import app.childprofile.provider.ChildProfileProviderFactory
import com.google.firebase.auth.FirebaseAuth
import com.zalnomex.proto.project.a.app.CustomApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import rating.AgeRating
import testsupport.AppTest
import java.util.Calendar
import java.util.UUID

/** Child profiles of the signed-in parent, mirrored from Firestore `child_profiles`. */
class ChildProfileManagerTest : AppTest() {

    private val component get() = CustomApplication.component
    private val manager get() = component.childProfileManager

    private fun signUp() {
        // A random address gives each run a new account, so the account starts with no profiles.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("parent-${UUID.randomUUID()}@example.com", "secret")
        // Idling the looper lets the sign-in callback reach the manager before the test reads its
        // state.
        ShadowLooper.idleMainLooper()
    }

    private fun createProfile(name: String, month: Int, year: Int): ChildProfile {
        // The factory's presenter is cast to AddChildProfilePresenter, the add flow that the
        // profile form drives.
        val presenter = ChildProfileProviderFactory(component, DisplaySource.ZONE_SELECTION).presenter.value
            as AddChildProfilePresenter
        presenter.childName = name
        presenter.birthMonth = month
        presenter.birthYear = year
        // Index 1 is chosen so that the avatar assertion can tell a picked avatar from the first
        // one.
        presenter.selectedAvatar = manager.avatarsAvailable[1]
        presenter.createChildProfile()
        ShadowLooper.idleMainLooper()
        // single() holds because the new account had no profile before, so the created one is the
        // only entry.
        return manager.profilesState.value.single()
    }

    @Test
    fun signedInParentCreatesAndUpdatesAProfileThatComesBackFromFirestore() {
        // Built before the sign-in, so it learns of the session through the login manager.
        manager
        signUp()
        assertEquals(ProfileLoadState.INITIALIZED, manager.initializationState.value)

        // The padded name checks that creation trims the surrounding spaces.
        val created = createProfile(" Lina ", 4, 2019)
        assertEquals("Lina", created.name)
        assertEquals(4 to 2019, created.birthMonth to created.birthYear)
        assertEquals(manager.avatarsAvailable[1], created.avatar)
        assertEquals(created, manager.currentProfile.value)
        assertTrue(manager.hasCustomProfiles)

        // The holder is taken before the update, so the assertions below can show that the same
        // holder is reused and refreshed, not replaced.
        val state = manager.getProfileState(created.id)
        val seen = ArrayList<List<ChildProfile>>()
        // Every emitted list is kept, but only the last one, after the Firestore round trip, is
        // checked.
        manager.profilesState.observeForever { seen.add(it) }
        // The copy changes fields of several kinds, including one Weekday entry of the daily
        // night-mode map, so the round trip checks that each is stored and read back.
        val updated = created.copy(
            name = "Lina Rose",
            blockedSerieIds = listOf("moon-tales"),
            antiZapping = AntiZapping.entries.last(),
            nightModeEnabled = true,
            nightModeConfig = NightModeConfig.DAILY,
            nightModeConfigDaily = created.nightModeConfigDaily + (Weekday.entries.first() to NightModeConfigDaily(false, 21, 30, 6, 45))
        )
        manager.updateProfile(created, updated)
        ShadowLooper.idleMainLooper()

        assertEquals(listOf(updated), seen.last())
        assertSame(state, manager.getProfileState(created.id))
        assertEquals(updated, state.value)
        assertEquals(updated, manager.currentProfile.value)
    }

    @Test
    fun signedOutOrWithoutProfilesTheDefaultProfileIsUsed() {
        manager
        // Clearing the session puts the manager into its signed-out state before anything is
        // asserted.
        component.authSessionController.clearSession()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(manager.defaultProfile), manager.profilesState.value)
        assertEquals(ProfileLoadState.IDLE, manager.initializationState.value)

        signUp()
        // A signed-in parent with no stored profiles still sees only the default profile.
        assertEquals(listOf(manager.defaultProfile), manager.profilesState.value)
        assertFalse(manager.hasCustomProfiles)

        // After a profile exists, signing out must remove it from the list, from the current
        // profile and from the per-id map.
        val created = createProfile("Noah", 1, 2020)
        component.authSessionController.clearSession()
        ShadowLooper.idleMainLooper()

        assertEquals(listOf(manager.defaultProfile), manager.profilesState.value)
        assertEquals(manager.defaultProfile, manager.currentProfile.value)
        assertEquals(manager.defaultProfile, manager.getProfileState(manager.defaultProfile.id).value)
        assertFalse(manager.profilesStatesById.containsKey(created.id))
        assertFalse(manager.hasCustomProfiles)
    }

    @Test
    fun ageRatingFollowsTheMonthsSinceBirth() {
        val calculator = component.ageCalculator
        // Builds a profile born the given number of months before today. Calendar.MONTH is
        // zero-based, hence the +1 for birthMonth.
        fun bornMonthsAgo(months: Int): ChildProfile {
            val birth = Calendar.getInstance().apply { add(Calendar.MONTH, -months) }
            return manager.defaultProfile.copy(birthMonth = birth.get(Calendar.MONTH) + 1, birthYear = birth.get(Calendar.YEAR))
        }
        // The boundaries: 60 months still rates FROM_3, 61 moves to FROM_5, and 84 moves to FROM_7
        // and ends isUnder7Years.
        assertEquals(60, calculator.ageInMonths(bornMonthsAgo(60)))
        assertEquals(AgeRating.FROM_3, calculator.getAgeRating(bornMonthsAgo(60)))
        assertEquals(AgeRating.FROM_5, calculator.getAgeRating(bornMonthsAgo(61)))
        assertEquals(AgeRating.FROM_5, calculator.getAgeRating(bornMonthsAgo(83)))
        assertTrue(calculator.isUnder7Years(bornMonthsAgo(83)))
        assertEquals(AgeRating.FROM_7, calculator.getAgeRating(bornMonthsAgo(84)))
        assertFalse(calculator.isUnder7Years(bornMonthsAgo(84)))
    }
}
