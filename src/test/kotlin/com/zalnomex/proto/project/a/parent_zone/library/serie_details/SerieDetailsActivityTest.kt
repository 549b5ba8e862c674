/*
 * Robolectric tests of SerieDetailsActivity, opened with the intent the library builds for a
 * series. open signs in a parent with a child, refreshes the catalog, waits for UPDATED and builds
 * the activity with the series passed in the "serie-metadata" extra. The adapter holds one entry
 * per available season, each with its own contentStatus, plus a contentStatus for the whole
 * series. The second test downloads one season and checks that the series status stays TO_DOWNLOAD
 * while another season is still to download.
 */
package com.zalnomex.proto.project.a.parent_zone.library.serie_details

import android.content.Intent
import app.bralavik.analytics.AnalyticsScreen
import app.catalog.CatalogStatus
import app.util.AppUtils
import app.pager3.DownloadStatus
import com.zalnomex.proto.project.a.app.CustomApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest

/** The parent zone library opens a series with several seasons on its details screen. */
class SerieDetailsActivityTest : AppTest() {

    /**
     * The series has to be read from serieRepository only after the catalog is UPDATED, or
     * getSerie would be called before the catalog has loaded.
     */
    private fun open(serieId: String): SerieDetailsActivity {
        val component = CustomApplication.component
        signInWithAChild()
        component.catalogManager.forceRefresh()
        waitFor { component.catalogManager.getState().value == CatalogStatus.UPDATED }
        // The intent the library builds for a series cell (LibraryCellActions).
        val intent = Intent(RuntimeEnvironment.getApplication(), SerieDetailsActivity::class.java)
            .putExtra("serie-metadata", component.serieRepository.getSerie(serieId))
        return Robolectric.buildActivity(SerieDetailsActivity::class.java, intent).setup().get()
    }

    @Test
    @Config(qualifiers = "w1200dp-h4000dp")
    fun theSeriesScreenListsItsSeasonsAndTheirDownloadStatus() {
        val activity = open("star-sailors")
        ShadowLooper.idleMainLooper()
        assertEquals("Star Sailors", activity.supportActionBar!!.title)
        val adapter = activity.adapter
        // Season 3 is not available yet.
        assertEquals(listOf("Season 1", "Season 2"), adapter.seasons!!.map { it.season.title })
        // distinct collapses the statuses, so the list has one entry only when every season has
        // the same status, here TO_DOWNLOAD.
        assertEquals(listOf(DownloadStatus.TO_DOWNLOAD), adapter.seasons!!.map { it.contentStatus }.distinct())
        assertEquals(DownloadStatus.TO_DOWNLOAD, adapter.contentStatus)
        // Three children: the two season rows and one more row.
        assertEquals(3, activity.recyclerView.childCount)
    }

    @Test
    fun oneSeasonStillToDownloadKeepsTheSeriesToDownloadWhileTheOtherShowsDownloaded() {
        val activity = open("moon-tales")
        val downloads = CustomApplication.component.contentDownloadManager
        // The first season of the presenter's series metadata, built into its download items just
        // as the season screen does.
        val first = activity.presenter.serieMetadata.seasons.first()
        AppUtils.buildSeasonItems(first).forEach { downloads.startDownload(it, AnalyticsScreen.PARENTAL_SEASON_DETAILS, null) }
        val adapter = activity.adapter
        // The adapter receives download states as they change, so the test waits on its first
        // season and not on the download manager.
        waitFor { adapter.seasons!![0].contentStatus == DownloadStatus.DOWNLOADED }
        assertEquals(listOf("Season 1", "Season 2"), adapter.seasons!!.map { it.season.title })
        assertEquals(DownloadStatus.TO_DOWNLOAD, adapter.seasons!![1].contentStatus)
        // The series status stays TO_DOWNLOAD because Season 2 is still TO_DOWNLOAD.
        assertEquals(DownloadStatus.TO_DOWNLOAD, adapter.contentStatus)
    }
}
