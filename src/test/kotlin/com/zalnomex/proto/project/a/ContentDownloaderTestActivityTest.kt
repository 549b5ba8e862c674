/*
 * Drives the download test screen for a signed-in child after a forced catalog refresh. Its list
 * shows each season followed by its episodes, each with a download state. A click on a season
 * row's download button must take that season and all its episodes to DOWNLOADED, while the next
 * season stays TO_DOWNLOAD.
 */
package com.zalnomex.proto.project.a

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog.CatalogStatus
import com.zalnomex.proto.project.a.app.CustomApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest

/** The download test screen: a season row's download brings the season and its episodes to DOWNLOADED. */
class ContentDownloaderTestActivityTest : AppTest() {

    @Test
    @Config(qualifiers = "w1200dp-h4000dp")
    fun aSeasonRowsDownloadBringsTheRowAndItsEpisodesToDownloaded() {
        val component = CustomApplication.component
        signInWithAChild()
        component.catalogManager.forceRefresh()
        // The screen is built only after the catalog is UPDATED, so its rows exist from the first
        // layout.
        waitFor { component.catalogManager.getState().value == CatalogStatus.UPDATED }
        val activity = Robolectric.buildActivity(ContentDownloaderTestActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val rows = activity.findViewById<RecyclerView>(R.id.episode_contents)
        fun title(position: Int) =
            rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.download_test_title).text.toString()
        // The rows: each season, then its episodes.
        val (season, next) = component.seasonRepository.getSeasons().take(2)
        assertEquals("${season.id} --- TO_DOWNLOAD", title(0))

        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.download_test_download).performClick()
        waitFor { title(0) == "${season.id} --- DOWNLOADED" }
        season.episodes.forEachIndexed { index, episode ->
            assertEquals("--- ${episode.id} --- DOWNLOADED", title(1 + index))
        }
        // The next season sits at row 1 plus the episode count. With three episodes, rows 1 to 3
        // are episodes and row 4 is the next season.
        assertEquals("${next.id} --- TO_DOWNLOAD", title(1 + season.episodes.size))
    }
}
