/*
 * Robolectric tests that drive the parent zone's bottom navigation to its settings tab and its
 * tips tab, and check where their rows lead. Each test first calls signInWithAChild. openTab then
 * refreshes the catalog, waits for it to be UPDATED, builds ParentZoneActivity and switches tabs,
 * and returns the tab's list. Rows are read with cells, which sees only the views the RecyclerView
 * has laid out, so the class asks for a very tall screen that lets every row be laid out at once.
 * Each tap is checked by taking the next intent Robolectric recorded as started from the activity,
 * and each check consumes that intent.
 */
package com.zalnomex.proto.project.a.parent_zone

import android.graphics.drawable.GradientDrawable
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog.CatalogStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.child_profile.AddChildProfileActivity
import com.zalnomex.proto.project.a.parent_zone.settings.AddChildProfileSettingsCell
import com.zalnomex.proto.project.a.parent_zone.settings.ChildProfileSettingsCellViewView
import com.zalnomex.proto.project.a.parent_zone.settings.ChildProfileSettingsListView
import com.zalnomex.proto.project.a.parent_zone.settings.SettingRowView
import com.zalnomex.proto.project.a.parent_zone.settings.storage.StorageActivity
import com.zalnomex.proto.project.a.parent_zone.tips.TipsCellView
import com.zalnomex.proto.project.a.parent_zone.tips.details.TipsDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest

/** The parent zone's settings and tips tabs, each opened from its bottom navigation item. */
@Config(qualifiers = "w1200dp-h4000dp")
class ParentZoneTabsTest : AppTest() {
    /**
     * A getter rather than a stored value, so every use reads CustomApplication.component as it is
     * at that moment.
     */
    private val component get() = CustomApplication.component

    /** The parent zone of a signed-in parent, on the tab [itemId], and that tab's list. */
    private fun openTab(itemId: Int, listId: Int): Pair<ParentZoneActivity, RecyclerView> {
        // The catalog has to be loaded before the activity is built, or the tabs would be built
        // without catalog content.
        component.catalogManager.forceRefresh()
        waitFor { component.catalogManager.getState().value == CatalogStatus.UPDATED }
        val parentZone = Robolectric.buildActivity(ParentZoneActivity::class.java).setup().get()
        // Setting the selected item works like a tap on the bottom navigation and switches to that
        // item's fragment.
        parentZone.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = itemId
        // Runs the pending main-thread work, including the fragment switch and layout, so that the
        // list found next exists and has children.
        ShadowLooper.idleMainLooper()
        return parentZone to parentZone.findViewById(listId)
    }

    /**
     * Lists only the children that are currently laid out, in screen order, not every item of the
     * adapter.
     */
    private fun RecyclerView.cells() = (0 until childCount).map { getChildAt(it) }

    @Test
    fun theSettingsTabListsTheChildrenAndOpensTheAddFormAndEachRowsScreen() {
        signInWithAChild()
        val profiles = component.childProfileManager
        // Updating the default profile with a copy under a new id and name leaves two profiles, as
        // the wait on the next line checks.
        profiles.updateProfile(profiles.defaultProfile, profiles.defaultProfile.copy(id = "kid-2", name = "Noa"))
        waitFor { profiles.profilesState.value.size == 2 }
        val (parentZone, list) = openTab(R.id.parentZoneSettingsFragment, R.id.rv_settings)

        val profileList = list.cells().filterIsInstance<ChildProfileSettingsListView>().single()
            .findViewById<RecyclerView>(R.id.rv_child_profiles)
        // The list scrolls sideways: each cell in turn, the add cell last.
        val cells = (0 until profileList.adapter!!.itemCount).map { position ->
            profileList.scrollToPosition(position)
            ShadowLooper.idleMainLooper()
            profileList.findViewHolderForAdapterPosition(position)!!.itemView
        }
        // The names must match in profile order, so a cell shown out of order or missing fails the
        // check.
        assertEquals(profiles.profilesState.value.map { it.name },
            cells.filterIsInstance<ChildProfileSettingsCellViewView>().map { it.findViewById<TextView>(R.id.tv_title).text.toString() })
        cells.filterIsInstance<AddChildProfileSettingsCell>().single().performClick()
        // The add cell starts the add-profile form; nextStartedActivity also removes the intent
        // from the queue, so the next check only sees what the storage row starts.
        assertEquals(AddChildProfileActivity::class.java.name, shadowOf(parentZone).nextStartedActivity.component!!.className)

        val storage = list.cells().filterIsInstance<SettingRowView>()
            .single { it.primaryTextView.text == parentZone.getString(R.string.storage_seasons_title) }
        // Each row's icon on its own colour, though all rows share the background resource.
        assertEquals(parentZone.getColor(R.color.theme_airplane_mode), (storage.leadingImageView.background as GradientDrawable).color!!.defaultColor)
        storage.performClick()
        assertEquals(StorageActivity::class.java.name, shadowOf(parentZone).nextStartedActivity.component!!.className)
    }

    @Test
    fun aTipOpensItsPageFromTheAppsAssets() {
        signInWithAChild()
        // openTab is called with the tips tab's item and the id of its list.
        val (parentZone, list) = openTab(R.id.tipsGuideFragment, R.id.recyclerView)
        val title = parentZone.getString(R.string.anti_zapping_details_title)
        list.cells().filterIsInstance<TipsCellView>().single { it.titleView.text == title }.performClick()

        // The details screen is built from the exact intent the tip cell started, so that intent's
        // extras decide which page is loaded.
        val details = Robolectric.buildActivity(TipsDetailsActivity::class.java, shadowOf(parentZone).nextStartedActivity).setup().get()
        val url = shadowOf(details.findViewById<WebView>(R.id.tips_details_content)).lastLoadedUrl
        // The tip's page comes from the app's assets and uses the English version of the file.
        assertEquals("file:///android_asset/tips/anti_zapping/anti_zapping_en.html", url)
        // AssetManager.open takes a path relative to the assets folder, so the asset-scheme prefix
        // is removed from the loaded URL first.
        val page = details.assets.open(url.removePrefix("file:///android_asset/")).bufferedReader().readText()
        // The page's h1 heading must be the same string as the cell's title resource.
        assertTrue(page.contains("<h1>$title</h1>"))
    }
}
