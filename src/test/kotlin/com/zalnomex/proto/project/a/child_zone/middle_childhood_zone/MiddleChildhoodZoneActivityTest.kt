/*
 * Drives the middle childhood zone activity under Robolectric for a signed-in child with the
 * default profile's ratings and a refreshed catalog. selectTab clicks a bottom navigation item and
 * returns the last fragment of the navigation host, so each test gets the fragment the tab has
 * just shown. The tests follow taps from the categories grid into the category and series overlays
 * held by the activity. They also check that the timer tab opens behind the parent gate, and that
 * the time-up snackbar's action puts the child timer back in the started state.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_zone

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.catalog.CatalogStatus
import app.observers.TimerState
import app.category.CategoryCellViewHolder
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.child_zone.middle_childhood_categories.MiddleChildhoodCategoriesFragment
import com.zalnomex.proto.project.a.child_zone.middle_childhood_timer.MiddleChildhoodTimerFragment
import category.Category
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest

/** The middle childhood zone's bottom bar: the categories grid and its overlays, the timer. */
class MiddleChildhoodZoneActivityTest : AppTest() {

    /** The zone of a signed-in parent's child who is 7 or over (the default profile's ratings). */
    private fun startZone(): MiddleChildhoodZoneActivity {
        val component = CustomApplication.component
        signInWithAChild()
        component.catalogManager.forceRefresh()
        // The catalog has to be UPDATED before the activity is built, so that the categories grid
        // is filled.
        waitFor { component.catalogManager.getState().value == CatalogStatus.UPDATED }
        // What the launcher does for a tapped child (ZoneSelectionPresenter).
        component.childProfileManager.currentProfile.value = component.childProfileManager.currentProfile.value
        val intent = Intent(RuntimeEnvironment.getApplication(), MiddleChildhoodZoneActivity::class.java)
        return Robolectric.buildActivity(MiddleChildhoodZoneActivity::class.java, intent).setup().get()
    }

    private fun MiddleChildhoodZoneActivity.selectTab(itemId: Int): Any {
        // The menu item's own view inside the BottomNavigationView is clicked, as a tap on that
        // tab would be.
        findViewById<BottomNavigationView>(R.id.navigation).findViewById<View>(itemId).performClick()
        ShadowLooper.idleMainLooper()
        // !! throws if the activity has no nav_host_fragment.
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        // last() is the fragment added most recently, which is the one the tab switch has just
        // shown.
        return host.fragments.last()
    }

    @Test
    fun aCategoryOfTheCategoriesTabOpensItsDetailsAndASeriesItsOverlay() {
        val zone = startZone()
        val categories = zone.selectTab(R.id.middleChildhoodCategoriesFragment) as MiddleChildhoodCategoriesFragment
        // Category order: category_new comes first and category_all comes last.
        assertEquals(
            listOf("category_new", "bedtime", "adventure", "space", "category_all"),
            categories.adapter.items.map { (it as Category).id }
        )
        val recyclerView = categories.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Position 0 is the grid's header.
        val bedtime = recyclerView.findViewHolderForAdapterPosition(2) as CategoryCellViewHolder
        assertEquals("Bedtime", bedtime.cellView.title.text.toString())
        bedtime.cellView.performClick()
        ShadowLooper.idleMainLooper()

        val details = zone.categoryDetailsScreenView
        assertEquals(View.VISIBLE, details.visibility)
        // Ordered for the child's age, after the header.
        assertEquals(listOf("owl-nights", "moon-tales"), details.adapter.series.map { it.id })
        // Scrolling to position 2 makes its view holder exist. With the header at 0 and owl-nights
        // at 1, that position is moon-tales.
        details.recyclerView.scrollToPosition(2)
        ShadowLooper.idleMainLooper()
        details.recyclerView.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        // Moon Tales has two seasons: its series overlay opens.
        assertEquals(View.VISIBLE, zone.serieDetailsScreenView.visibility)
        assertEquals("Moon Tales", zone.serieDetailsScreenView.titleView.text.toString())
    }

    @Test
    fun theTimerTabOpensTheTimerBehindTheParentGate() {
        val zone = startZone()
        val timer = zone.selectTab(R.id.middleChildhoodTimerFragment) as MiddleChildhoodTimerFragment
        // The gate is checked right after the tab switch, with no answer given to it.
        assertTrue(timer.dialog!!.isShowing)
        assertEquals(View.VISIBLE, timer.parentZoneAccessScreenView.visibility)
    }

    @Test
    fun theOkOfTheTimeUpMessageStartsTheChildTimerAgain() {
        val zone = startZone()
        // Idling after the animation lets the time-up snackbar appear before its action button is
        // looked up in the window's decor view.
        zone.playAvatarAnimation()
        ShadowLooper.idleMainLooper()
        zone.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        val presenter = zone.presenter
        // The timer state is read for the presenter's own childId from its
        // meldeTroLimitTimerManager.
        assertEquals(TimerState.STARTED, presenter.meldeTroLimitTimerManager.getTimerState(presenter.childId).value)
    }
}
