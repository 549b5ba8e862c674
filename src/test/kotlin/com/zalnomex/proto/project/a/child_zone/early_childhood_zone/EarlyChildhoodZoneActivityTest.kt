/*
 * Drives the early childhood zone activity under Robolectric for a signed-in child whose 7+
 * ratings are turned off, with a refreshed catalog. startZone builds that state in a fixed order,
 * waiting on the profile manager and then the catalog manager before the activity is launched.
 * openCard scrolls a home card to the centre, checks that the controller selected it and then taps
 * its cover. The tests read the season, series and episode screen holders that the activity
 * switches between.
 */
package com.zalnomex.proto.project.a.child_zone.early_childhood_zone

import android.content.Intent
import android.view.View
import app.catalog.CatalogStatus
import app.childhood.model.ChildhoodSeasonModel
import app.childhood.model.ChildhoodSerieModel
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_season.EarlyChildhoodSeasonSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_serie.EarlyChildhoodSerieSelectionView
import com.zalnomex.proto.project.a.child_zone.ixravio.EarlyChildhoodHomeView
import ixravio.EarlyChildhoodHomeController
import ixravio.EarlyChildhoodHomeSection
import ixravio.EarlyChildhoodSectionViewHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest
import java.util.concurrent.TimeUnit

/** The early childhood zone's home: a category card tapped once is centred, tapped again opens. */
class EarlyChildhoodZoneActivityTest : AppTest() {

    private fun startZone(): EarlyChildhoodZoneActivity {
        val component = CustomApplication.component
        val profiles = component.childProfileManager
        signInWithAChild()
        // A child under 7, whom the launcher sends to the early zone.
        val child = profiles.currentProfile.value
        // Both rating flags are cleared on a copy of the current profile; waitFor then blocks
        // until the manager's current profile shows the change.
        profiles.updateProfile(child, child.copy(contentAgeRating7Available = false, navigationAgeRating7Available = false))
        waitFor { !profiles.currentProfile.value.navigationAgeRating7Available }
        component.catalogManager.forceRefresh()
        // The catalog must be UPDATED before the activity is built, or the home cards and the
        // lists they open would have nothing to show.
        waitFor { component.catalogManager.getState().value == CatalogStatus.UPDATED }
        // What the launcher does for a tapped child (ZoneSelectionPresenter).
        profiles.currentProfile.value = profiles.currentProfile.value
        val intent = Intent(RuntimeEnvironment.getApplication(), EarlyChildhoodZoneActivity::class.java)
        return Robolectric.buildActivity(EarlyChildhoodZoneActivity::class.java, intent).setup().get()
    }

    /** Swipes the card of section [id] to the centre, where it is selected, and taps it. */
    private fun EarlyChildhoodHomeView.openCard(id: String) {
        // Cards are matched by section id, and every adapter item is cast to
        // EarlyChildhoodHomeSection.
        val position = adapter.items.indexOfFirst { (it as EarlyChildhoodHomeSection).id == id }
        recyclerView.smoothScrollToPosition(position)
        // One second of main-looper time lets the smooth scroll finish and the centred card become
        // selected.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The selection is checked before the tap, because only a tap on the selected card opens
        // it.
        assertEquals(id, (presenter as EarlyChildhoodHomeController).selectedSection!!.id)
        // The view holder is looked up after the scroll, when the card is on screen.
        val holder = recyclerView.findViewHolderForAdapterPosition(position) as EarlyChildhoodSectionViewHolder
        holder.sectionCellView.findViewById<View>(R.id.cover_image).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    @Test
    fun aCategoryCardOpensItsSeasonsAndTheAllCardItsSeries() {
        val zone = startZone()
        ShadowLooper.idleMainLooper()
        val home = zone.findViewById<EarlyChildhoodHomeView>(R.id.ixravio_screen_holder)
        home.openCard("bedtime")
        val seasons = zone.seasonSelectionScreenHolder.screenView as EarlyChildhoodSeasonSelectionView
        assertEquals(View.VISIBLE, seasons.visibility)
        assertEquals("Bedtime", seasons.titleView.text.toString())
        assertEquals(
            listOf("moon-tales-s1", "moon-tales-s2", "owl-nights-s1"),
            seasons.adapter.items.map { (it as ChildhoodSeasonModel).season.id }
        )

        // Returns to the home screen before the second card, so openCard works on a visible home
        // list.
        zone.showScreen(zone.homeScreenHolder)
        // category_all opens the series screen rather than the season screen that a category
        // opens.
        home.openCard("category_all")
        val series = zone.serieSelectionScreenHolder.screenView as EarlyChildhoodSerieSelectionView
        assertEquals(View.VISIBLE, series.visibility)
        assertEquals("All", series.categoryNameTv.text.toString())
        // The 7+ series are left out for a child under 7.
        assertEquals(
            listOf("moon-tales", "owl-nights"),
            series.adapter.items.map { (it as ChildhoodSerieModel).serie.id }
        )
    }

    @Test
    fun episodesLeftWithBackShowAgainWhenTheirSeasonOpensAgain() {
        val zone = startZone()
        ShadowLooper.idleMainLooper()
        zone.findViewById<EarlyChildhoodHomeView>(R.id.ixravio_screen_holder).openCard("bedtime")
        val seasons = zone.seasonSelectionScreenHolder.screenView as EarlyChildhoodSeasonSelectionView
        // The first season in the list, moon-tales-s1 according to the first test.
        val season = (seasons.adapter.items.first() as ChildhoodSeasonModel).season
        // The episode view is captured once, so the same view is checked after leaving and after
        // reopening.
        val episodes = zone.episodeSelectionScreenHolder.screenView
        // What a tap on the selected season does (SeasonSelectAction).
        zone.goToEpisodeSelectionScreen(season)
        zone.onBackPressed()
        // One second of looper time lets the back transition finish before visibility is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(View.INVISIBLE, episodes.visibility)

        zone.goToEpisodeSelectionScreen(season)
        assertEquals(View.VISIBLE, episodes.visibility)
        // Alpha 1f checks that the view is fully opaque again after the back transition.
        assertEquals(1f, episodes.alpha)
    }
}
