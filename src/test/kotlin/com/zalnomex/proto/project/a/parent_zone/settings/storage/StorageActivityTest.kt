/*
 * Robolectric tests of StorageActivity, which lists the seasons that have files in internal
 * content storage and deletes them from their rows. Before each test, loadCatalog signs in a
 * paying parent and waits until seasonRepository is INITIALIZED. download then fetches a season's
 * items through contentDownloadManager and returns their files. Each row's storedSize must equal
 * the sum of the lengths of the files on disk, even for a season only partly stored. Removing a
 * row deletes the files and puts the items back to TO_DOWNLOAD; when nothing is left, the empty
 * view replaces the list.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.storage

import android.view.View
import android.widget.TextView
import app.bralavik.analytics.AnalyticsScreen
import app.pager3.Content
import app.pager3.DownloadStatus
import app.storage.InternalCacheStorage.Companion.cachePath
import app.util.AppUtils
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import season.SeasonStatus
import testsupport.AppTest
import java.io.File

/** The parent's storage screen lists the seasons downloaded from the server and removes them. */
class StorageActivityTest : AppTest() {
    /**
     * Getters rather than stored values, so each use reads the component as it is at that moment.
     */
    private val component get() = CustomApplication.component
    private val downloads get() = component.contentDownloadManager

    /**
     * JUnit runs this before every test in the class.
     */
    @Before
    fun loadCatalog() {
        // Seasons download for a paying parent only.
        signInWithAChild()
        linkAValidTransaction()
        component.catalogManager.forceRefresh()
        // The wait is on the season repository's status, because the tests below read seasons from
        // it.
        waitFor { component.seasonRepository.getStatus().value == SeasonStatus.INITIALIZED }
    }

    /**
     * Builds the download items of a season the same way the season screen does.
     */
    private fun items(seasonId: String) = AppUtils.buildSeasonItems(component.seasonRepository.getSeason(seasonId))

    /**
     * Where a downloaded item lives: the internal storage directory plus the item's cachePath.
     */
    private fun file(content: Content) = File(downloads.contentStorageInternal.directory, content.cachePath())

    /** What the season's download button does, for [items]. */
    private fun download(items: List<Content>): List<File> {
        // Every item is started before any is waited on, so the downloads can run together.
        items.forEach { downloads.startDownload(it, AnalyticsScreen.PARENTAL_SEASON_DETAILS, null) }
        waitFor { items.all { downloads.getDownloadState(it).value == DownloadStatus.DOWNLOADED } }
        // The files are listed only once every item is DOWNLOADED, so they exist and are complete.
        return items.map(::file)
    }

    /**
     * Only the rows the list has laid out, kept if they are StorageSeasonCell.
     */
    private fun rows(activity: StorageActivity) =
        (0 until activity.listView.childCount).map { activity.listView.getChildAt(it) }.filterIsInstance<StorageSeasonCell>()

    @Test
    fun aDownloadedSeasonIsListedAndRemovingItDeletesItsFiles() {
        val items = items("moon-tales-s1")
        val files = download(items)
        // Each downloaded file must have content.
        assertTrue(files.all { it.length() > 0 })

        val activity = Robolectric.buildActivity(StorageActivity::class.java).setup().get()
        val row = rows(activity).single()
        assertEquals("moon-tales-s1", row.season.season.id)
        // storedSize is the sum of the file lengths: two files of 100 and 250 bytes would give
        // 350.
        assertEquals(files.sumOf { it.length() }, row.season.storedSize)
        assertEquals("Season 1", row.findViewById<TextView>(R.id.content_title).text.toString())

        row.findViewById<View>(R.id.trash).performClick()
        ShadowLooper.idleMainLooper()
        // The trash deletes every file of the season from disk.
        assertFalse(files.any { it.exists() })
        assertTrue(items.all { downloads.getDownloadState(it).value == DownloadStatus.TO_DOWNLOAD })
        // With the last season gone, the empty view replaces the list.
        assertEquals(View.VISIBLE, activity.emptyView.visibility)
        assertEquals(View.GONE, activity.listView.visibility)
    }

    @Test
    fun aPartlyStoredSeasonCountsItsStoredFilesAndStaysWhenAnotherIsRemoved() {
        val moon = download(items("moon-tales-s1"))
        // Only the first item of this season is downloaded, so the season is only partly stored.
        val owl = download(items("owl-nights-s1").take(1))

        val activity = Robolectric.buildActivity(StorageActivity::class.java).setup().get()
        // Rows come in the order shown, the first season first, and a partly stored season counts
        // only the file it has, here a single file's length.
        assertEquals(listOf("moon-tales-s1" to moon.sumOf { it.length() }, "owl-nights-s1" to owl.single().length()),
            rows(activity).map { it.season.season.id to it.season.storedSize })

        // The first row is the fully stored season.
        rows(activity).first().findViewById<View>(R.id.trash).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(moon.any { it.exists() })
        // Removing one season leaves the files of the other on disk.
        assertTrue(owl.single().exists())
        assertEquals(listOf("owl-nights-s1"), rows(activity).map { it.season.season.id })
        // The list stays shown while a row remains.
        assertEquals(View.VISIBLE, activity.listView.visibility)
    }
}
