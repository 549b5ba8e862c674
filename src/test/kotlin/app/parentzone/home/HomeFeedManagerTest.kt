/*
 * Signs in with a child, loads the catalog, opens the parent zone and reads its library fragment's
 * feed. It checks the section order, and that blocking series first shrinks the child's section
 * and then removes it.
 */
package app.parentzone.home

import app.series.SerieMetadata
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.parent_zone.ParentZoneActivity
import com.zalnomex.proto.project.a.parent_zone.library.LibraryFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import season.SeasonStatus
import testsupport.AppTest

/** The parent library's feed, as the parent zone builds it for a signed-in parent's child. */
class HomeFeedManagerTest : AppTest() {
    private val component get() = CustomApplication.component

    @Test
    fun emptiedCategoriesAreLeftOutAndBlockedSeriesLeaveTheChildsSection() {
        val childId = signInWithAChild()
        component.catalogManager.forceRefresh()
        // Waits for the seasons before opening the parent zone.
        waitFor { component.seasonRepository.getStatus().value == SeasonStatus.INITIALIZED }

        val parentZone = Robolectric.buildActivity(ParentZoneActivity::class.java).setup().get()
        // The library is the primary navigation fragment inside the nav host.
        val library = parentZone.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as LibraryFragment
        val feed = library.presenter.homeFeedRepository.feedLiveData
        // Maps each section id to its content, with series as ids and other items as they are.
        fun sections() = feed.value!!.sections.associate { section -> section.id to section.content.map { (it as? SerieMetadata)?.id ?: it } }
        // "space" holds only comet-kids, whose episodes are not out yet: no empty row.
        assertEquals(listOf("bedtime", childId, "adventure", "library_feed_all"), sections().keys.toList())
        assertEquals(listOf("cyclist-trips", "star-sailors"), sections()[childId])

        component.jaltaDexManager.setSerieBlocked(childId, "star-sailors", true)
        // Blocking is applied asynchronously, and the feed updates in place.
        waitFor { sections()[childId] == listOf("cyclist-trips") }
        component.jaltaDexManager.setSerieBlocked(childId, "cyclist-trips", true)
        waitFor { childId !in sections() }
    }
}
