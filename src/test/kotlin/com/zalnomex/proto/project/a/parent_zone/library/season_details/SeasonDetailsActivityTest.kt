/*
 * Robolectric tests of SeasonDetailsActivity, opened with the intent the library builds for a
 * season. The first test uses the default setup for a parent who has not paid and checks the
 * locked header and the episode list. The second test starts a ContentServer on a temporary folder
 * that holds only the catalog files, links a valid transaction so the season is unlocked, and taps
 * the header's download target. Every audio request then fails, so the season's items go back to
 * TO_DOWNLOAD and the header shows an error snackbar. In both tests the catalog must be UPDATED
 * before the activity is built, because the season is read from seasonRepository.
 */
package com.zalnomex.proto.project.a.parent_zone.library.season_details

import android.content.Intent
import android.view.View
import app.catalog.CatalogStatus
import android.widget.TextView
import app.pager3.DownloadStatus
import app.season.presenter.HeaderStatus
import app.server.ServerUrl
import app.util.AppUtils
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import localserver.ContentServer
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import testsupport.AppTest

/** The parent zone library opens a season on its details screen, locked while the parent is unpaid. */
class SeasonDetailsActivityTest : AppTest() {
    /**
     * JUnit creates a new empty folder for each test and deletes it when the test ends; the second
     * test serves its content from this folder.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun theSeasonScreenListsItsEpisodesLockedForAnUnpaidParent() {
        val component = CustomApplication.component
        signInWithAChild()
        component.catalogManager.forceRefresh()
        // seasonRepository.getSeason is only called once the catalog has loaded.
        waitFor { component.catalogManager.getState().value == CatalogStatus.UPDATED }
        // The intent the library builds for a season cell (LibraryFragment.openSeasonDetails).
        val intent = Intent(RuntimeEnvironment.getApplication(), SeasonDetailsActivity::class.java)
            .putExtra("season-metadata", component.seasonRepository.getSeason("moon-tales-s1"))

        val activity = Robolectric.buildActivity(SeasonDetailsActivity::class.java, intent).setup().get()
        // Runs the main looper one second ahead, so that delayed posts such as the header's status
        // update have run before the views are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The header is the list's first child.
        val header = activity.recyclerView.getChildAt(0) as SeasonDetailsHeaderView
        // The billing stand-in answers unpaid: the season is locked, without status nor download.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(header.lockedView.visibility, header.errorView.visibility))

        val adapter = activity.adapter
        // The episodes come from the season passed in the intent, in catalog order.
        assertEquals(listOf("Episode 1", "Episode 2"), adapter.episodes!!.map { it.metadata.title })
        // The season is locked, but the adapter status still reads NotDownloaded.
        assertEquals(HeaderStatus.NotDownloaded, adapter.status)
        assertEquals("Season 1", header.titleView.text.toString())
    }

    @Test
    fun aFailedDownloadRequestShowsTheErrorAndADownloadInProgressDoesNot() {
        val component = CustomApplication.component
        // A content server with the catalog but without its audio files.
        val content = java.io.File("stubs/localserver/content")
        // Only these two files are copied, so the server can answer the catalog and promoted
        // seasons but no audio file of the season.
        for (name in listOf("catalog.json", "promoted-seasons.json")) content.resolve(name).copyTo(folder.root.resolve(name))
        // use stops the server when the block ends, even if an assertion fails.
        ContentServer(folder.root).start().use { server ->
            System.setProperty(ServerUrl.BASE_URL_PROPERTY, server.baseUrl())
            signInWithAChild()
            // A paying parent: the season is unlocked and shows its download status.
            linkAValidTransaction()
            component.catalogManager.forceRefresh()
            waitFor { component.catalogManager.getState().value == CatalogStatus.UPDATED }
            val season = component.seasonRepository.getSeason("moon-tales-s1")
            val intent = Intent(RuntimeEnvironment.getApplication(), SeasonDetailsActivity::class.java).putExtra("season-metadata", season)
            val activity = Robolectric.buildActivity(SeasonDetailsActivity::class.java, intent).setup().get()
            ShadowLooper.idleMainLooper()

            // The header's download target.
            val header = activity.recyclerView.getChildAt(0) as SeasonDetailsHeaderView
            // For a paying parent the error view is shown, and tapping it starts the download.
            assertEquals(View.VISIBLE, header.errorView.visibility)
            header.errorView.performClick()
            // Just after the tap the status has not changed yet, because the download requests
            // have only been started.
            assertEquals(HeaderStatus.NotDownloaded, activity.adapter.status)
            val items = AppUtils.buildSeasonItems(season)
            // Each failed download puts its item back to TO_DOWNLOAD; the wait holds until every
            // item of the season has done so.
            waitFor { items.all { component.contentDownloadManager.getDownloadState(it).value == DownloadStatus.TO_DOWNLOAD } }
            // Lets the header react on the main thread to the last state change.
            ShadowLooper.idleMainLooper()
            assertEquals(HeaderStatus.Error, activity.adapter.status)
            // The snackbar's text view is the material library's snackbar_text, found through the
            // window's decor view.
            val snackbar = activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            assertEquals(activity.getString(R.string.catalog_parent_download_error), snackbar.text.toString())
        }
    }
}
