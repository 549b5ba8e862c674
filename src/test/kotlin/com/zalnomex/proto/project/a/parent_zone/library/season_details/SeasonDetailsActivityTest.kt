package com.zalnomex.proto.project.a.parent_zone.library.season_details

import android.content.Intent
import android.view.View
import app.catalog.CatalogStatus
import app.pager3.DownloadStatus
import com.zalnomex.proto.project.a.app.CustomApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import testsupport.AppTest

/** The parent zone library opens a season on its details screen, locked while the parent is unpaid. */
class SeasonDetailsActivityTest : AppTest() {

    @Test
    fun theSeasonScreenListsItsEpisodesLockedForAnUnpaidParent() {
        val component = CustomApplication.component
        signInWithAChild()
        component.catalogManager.forceRefresh()
        waitFor { component.catalogManager.getState().value == CatalogStatus.UPDATED }
        // The intent the library builds for a season cell (LibraryFragment.openSeasonDetails).
        val intent = Intent(RuntimeEnvironment.getApplication(), SeasonDetailsActivity::class.java)
            .putExtra("season-metadata", component.seasonRepository.getSeason("moon-tales-s1"))

        val activity = Robolectric.buildActivity(SeasonDetailsActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val header = activity.recyclerView.getChildAt(0) as SeasonDetailsHeaderView
        // The billing stand-in answers unpaid: the season is locked, without status nor download.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(header.lockedView.visibility, header.errorView.visibility))

        val adapter = activity.adapter
        assertEquals(listOf("Episode 1", "Episode 2"), adapter.episodes!!.map { it.metadata.title })
        assertEquals(DownloadStatus.TO_DOWNLOAD, adapter.status)
        assertEquals("Season 1", header.titleView.text.toString())
    }
}
