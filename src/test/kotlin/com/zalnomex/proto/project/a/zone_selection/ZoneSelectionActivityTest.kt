/*
 * Robolectric tests of ZoneSelectionActivity, which shows a cell for each child and sends the
 * tapped child to a zone. The helpers set up state as a real start would: signUp creates a new
 * FirebaseAuth user, addChild creates a profile through AddChildProfilePresenter, and
 * passOnBoarding writes the preferences that mark onboarding done and the notification question
 * asked. A tap can first be stopped by gates: uncompleted onboarding opens PageContainerActivity,
 * a question not yet asked opens NotificationPermissionActivity for a result, and a failed catalog
 * shows retry. The age of the child picks the zone, with 4 going to the early zone and 8 to the
 * middle zone. awaitStarted waits for the next started intent and takes it.
 */
package com.zalnomex.proto.project.a.zone_selection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import app.bralavik.analytics.DisplaySource
import app.catalog.CatalogStatus
import app.childprofile.AddChildProfilePresenter
import app.childprofile.provider.ChildProfileProviderFactory
import app.config2.SynchronizationStatus
import app.config2.SynchronizationTrigger
import app.home.LockableHomeSection
import app.profile.ChildProfile
import app.server.ServerUrl
import app.tint.resources.ViewUtils
import com.google.firebase.auth.FirebaseAuth
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity
import com.zalnomex.proto.project.a.child_zone.ixravio.EarlyChildhoodHomeView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeFragment
import com.zalnomex.proto.project.a.child_zone.middle_childhood_zone.MiddleChildhoodZoneActivity
import com.zalnomex.proto.project.a.notification_permission.NotificationPermissionActivity
import com.zalnomex.proto.project.a.onboarding.OnBoardingActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import ixravio.EarlyChildhoodHomeSection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest
import testsupport.LocalServer
import sollevik.graph.AppInstance
import java.util.Calendar
import java.util.UUID

/** The launcher for a signed-in parent: child cells, then the child zone of the tapped child. */
class ZoneSelectionActivityTest : AppTest() {
    private val component get() = CustomApplication.component

    /**
     * A random address makes every call create a new account, so no parent from another test is
     * used again.
     */
    private fun signUp() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("parent-${UUID.randomUUID()}@example.com", "secret")
        // Runs the main looper so the result of the account creation is delivered before the test
        // goes on.
        ShadowLooper.idleMainLooper()
    }

    /** Adds a child through the app's own form, as the profile screen does. */
    private fun addChild(name: String, ageInYears: Int): ChildProfile {
        val manager = component.childProfileManager
        // The factory's presenter is cast to AddChildProfilePresenter, so the cast fails if the
        // factory gives any other kind.
        val presenter = ChildProfileProviderFactory(component, DisplaySource.ZONE_SELECTION).presenter.value
            as AddChildProfilePresenter
        val now = Calendar.getInstance()
        presenter.childName = name
        // Calendar.MONTH counts from zero, so 1 is added; a child of 4 created in March gets month
        // 3 and a birth year 4 less than this year, which makes the child exactly 4.
        presenter.birthMonth = now.get(Calendar.MONTH) + 1
        presenter.birthYear = now.get(Calendar.YEAR) - ageInYears
        // Picks the second avatar in the list, so at least two avatars must be available.
        presenter.selectedAvatar = manager.avatarsAvailable[1]
        presenter.createChildProfile()
        ShadowLooper.idleMainLooper()
        // single requires this to be the only profile, so addChild is only called once per
        // signed-up parent.
        return manager.profilesState.value.single()
    }

    private fun signUpWithAChild(name: String, ageInYears: Int): ChildProfile {
        signUp()
        return addChild(name, ageInYears)
    }

    /** What an earlier start leaves: onboarding completed and the notification question [asked]. */
    private fun passOnBoarding(asked: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        // commit writes at once, so the flags are there when the launcher reads them on start.
        app.getSharedPreferences("dynamic_screen_screen_on_boarding_storage", Context.MODE_PRIVATE).edit()
            .putBoolean("key.key_on_boarding_complete", true).commit()
        app.getSharedPreferences("notification_permission", Context.MODE_PRIVATE).edit()
            .putBoolean("is_permission_already_asked", asked).commit()
    }

    /** Starts the launcher and waits until the start animation has given way to the child cells. */
    private fun startSelection(): ActivityController<ZoneSelectionActivity> {
        // The launcher first shows its start animation; the cells can only be read once the
        // selection container is visible.
        val controller = Robolectric.buildActivity(ZoneSelectionActivity::class.java).setup()
        waitFor { controller.get().selectionContainerView.visibility == View.VISIBLE }
        return controller
    }

    private fun ZoneSelectionActivity.awaitStarted(): Intent {
        // Peeks first so that waiting does not take the intent, then takes it on the next line.
        waitFor { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun tappingAYoungChildOpensTheEarlyZoneOnTheCatalogHome() {
        val child = signUpWithAChild("Lina", 4)
        passOnBoarding()
        // use returns the started intent and closes the launcher before the zone activity is built
        // from that intent.
        val zoneIntent = startSelection().use { controller ->
            val activity = controller.get()
            assertEquals("Lina", activity.childItem1.nameView.text.toString())
            // With only one child, the second cell is hidden.
            assertEquals(View.GONE, activity.childItem2.visibility)
            activity.childItem1.performClick()
            activity.awaitStarted()
        }
        assertEquals(EarlyChildhoodZoneActivity::class.java.name, zoneIntent.component!!.className)
        // Tapping the cell also makes that child the current profile.
        assertEquals(child, component.childProfileManager.currentProfile.value)

        Robolectric.buildActivity(EarlyChildhoodZoneActivity::class.java, zoneIntent).setup().use { controller ->
            ShadowLooper.idleMainLooper()
            val home = controller.get().findViewById<EarlyChildhoodHomeView>(R.id.ixravio_screen_holder)
            assertEquals(View.VISIBLE, home.visibility)
            // The greeting is built from the child's name.
            assertEquals("Hello Lina!", home.title.text.toString())
            // The 7+ "adventure" category is left out for a 4-year-old.
            assertEquals(
                listOf("category_new", "bedtime", "category_all"),
                home.adapter.items.map { (it as EarlyChildhoodHomeSection).id }
            )
        }
    }

    @Test
    fun withoutAChildOrACompletedOnBoardingTheParentIsSentToOnBoarding() {
        signUp()
        // Without a child, the launcher sends the parent to onboarding and finishes itself.
        Robolectric.buildActivity(ZoneSelectionActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            assertEquals(OnBoardingActivity::class.java.name, activity.awaitStarted().component!!.className)
            assertTrue(activity.isFinishing)
        }
        // The parent is still signed in, and a child is added now, but onboarding is still not
        // completed.
        addChild("Lina", 4)
        startSelection().use { controller ->
            val activity = controller.get()
            activity.childItem1.performClick()
            // The onboarding was never completed: the tap opens its placement, before any other gate.
            assertEquals(PageContainerActivity::class.java.name, activity.awaitStarted().component!!.className)
            // The launcher stays open, so the tap can be made again after onboarding.
            assertFalse(activity.isFinishing)
        }
    }

    @Test
    fun onBoardingCompletedOnTheServedPagesLetsTheNextTapGoOnToTheZone() {
        signUpWithAChild("Lina", 4)
        passOnBoarding()
        // The onboarding flag is cleared, while the notification question stays marked asked, so
        // onboarding is the only gate left.
        RuntimeEnvironment.getApplication().getSharedPreferences("dynamic_screen_screen_on_boarding_storage", Context.MODE_PRIVATE)
            .edit().clear().commit()
        val sync = AppInstance.instance!!.dynamicConfigurationSyncManager.value
        // Lets any running synchronization end before the external trigger; the next wait then
        // holds until the status is SYNCHRONIZED.
        waitFor { sync.status != SynchronizationStatus.SYNCHRONIZING }
        AppInstance.instance!!.configSyncRegistry.value.syncTrigger.sync(SynchronizationTrigger.EXTERNAL)
        waitFor { sync.status == SynchronizationStatus.SYNCHRONIZED }
        startSelection().use { controller ->
            val activity = controller.get()
            activity.childItem1.performClick()
            val onBoarding = activity.awaitStarted()
            assertEquals(PageContainerActivity::class.java.name, onBoarding.component!!.className)
            Robolectric.buildActivity(PageContainerActivity::class.java, onBoarding).setup().use { page ->
                ShadowLooper.idleMainLooper()
                // A survey choice tapped after another leaves only the last one shown as selected.
                val choices = listOf("one_child", "siblings").map { page.get().findViewById<View>(ViewUtils.parseId("@+id/onboarding_${it}_choice")) }
                choices.forEach { it.performClick(); ShadowLooper.idleMainLooper() }
                assertEquals(listOf(false, true), choices.map { it.isSelected })
                page.get().findViewById<View>(ViewUtils.parseId("@+id/onboarding_next_button")).performClick()
                ShadowLooper.idleMainLooper()
                // Done ends the served onboarding and finishes its page.
                page.get().findViewById<View>(ViewUtils.parseId("@+id/onboarding_done_button")).performClick()
                ShadowLooper.idleMainLooper()
                assertTrue(page.get().isFinishing)
            }
            // The same cell is tapped again and now goes past onboarding to the zone, without
            // restarting the launcher.
            activity.childItem1.performClick()
            assertEquals(EarlyChildhoodZoneActivity::class.java.name, activity.awaitStarted().component!!.className)
        }
    }

    @Test
    fun anEightYearOldGoesToTheMiddleZone() {
        signUpWithAChild("Sam", 8)
        passOnBoarding()
        val zoneIntent = startSelection().use { controller ->
            controller.get().childItem1.performClick()
            // The intent started by the tap is the block's value, and use returns it.
            controller.get().awaitStarted()
        }
        assertEquals(MiddleChildhoodZoneActivity::class.java.name, zoneIntent.component!!.className)
        Robolectric.buildActivity(MiddleChildhoodZoneActivity::class.java, zoneIntent).setup().use { controller ->
            ShadowLooper.idleMainLooper()
            val zone = controller.get()
            assertEquals("Sam", zone.titleText.text.toString())
            // The home is the primary navigation fragment of the nav host's own fragment manager.
            val home = zone.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                .childFragmentManager.primaryNavigationFragment as MiddleChildhoodHomeFragment
            // The 7+ "Adventure" category is there for an 8-year-old.
            assertEquals(
                listOf("For this age", "Bedtime", "Adventure", "All series"),
                home.sectionAdapter.items!!.filterIsInstance<LockableHomeSection>().map { it.title }
            )
        }
    }

    @Test
    fun theNotificationQuestionComesFirstAndItsAnswerContinuesToTheZone() {
        signUpWithAChild("Lina", 4)
        // Onboarding is marked done, but the notification question is marked not yet asked.
        passOnBoarding(asked = false)
        startSelection().use { controller ->
            val activity = controller.get()
            activity.childItem1.performClick()
            // The question is started for a result, with the request code checked below.
            val question = shadowOf(activity).nextStartedActivityForResult
            assertEquals(NotificationPermissionActivity::class.java.name, question.intent.component!!.className)
            assertEquals(164, question.requestCode)
            // Also takes the same start off the plain started-activity queue, or awaitStarted
            // below would return the question again instead of the zone.
            shadowOf(activity).nextStartedActivity

            val answer = Robolectric.buildActivity(NotificationPermissionActivity::class.java, question.intent).setup().get()
            // "Not now" finishes the question and leaves a result code on it.
            answer.findViewById<View>(R.id.not_now_button).performClick()
            assertTrue(answer.isFinishing)
            // Gives the question's result back to the launcher, which goes on to the zone for the
            // child it has kept.
            shadowOf(activity).receiveResult(question.intent, shadowOf(answer).resultCode, null)
            assertEquals(EarlyChildhoodZoneActivity::class.java.name, activity.awaitStarted().component!!.className)
        }
    }

    @Test
    fun aFailedCatalogShowsRetryAndTheRetryLoadsItAndContinues() {
        signUpWithAChild("Lina", 4)
        passOnBoarding()
        // The server URL is changed after sign-up, so only the catalog loads of the launcher fail.
        System.setProperty(ServerUrl.BASE_URL_PROPERTY, "http://127.0.0.1:9")
        startSelection().use { controller ->
            val activity = controller.get()
            // The failed catalog must be known before the tap, so the tap hits the failure gate.
            waitFor { component.catalogManager.getState().value == CatalogStatus.FAILED }
            activity.childItem1.performClick()
            assertEquals(View.VISIBLE, activity.catalogStateRetryBtn.visibility)
            assertEquals(View.VISIBLE, activity.catalogStateEmptyView.visibility)
            // The tap starts no activity while the catalog is FAILED.
            assertNull(shadowOf(activity).peekNextStartedActivity())

            // With the local server started, the retry reloads the catalog, and the tap made
            // earlier goes on to the zone without a second tap.
            LocalServer.start()
            activity.catalogStateRetryBtn.performClick()
            assertEquals(EarlyChildhoodZoneActivity::class.java.name, activity.awaitStarted().component!!.className)
        }
    }
}
