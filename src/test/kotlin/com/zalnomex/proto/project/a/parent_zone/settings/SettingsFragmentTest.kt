package com.zalnomex.proto.project.a.parent_zone.settings

import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog.CatalogStatus
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.child_profile.AddChildProfileActivity
import com.zalnomex.proto.project.a.parent_zone.ParentZoneActivity
import com.zalnomex.proto.project.a.parent_zone.settings.storage.StorageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import testsupport.AppTest

/** The parent zone's settings tab: the children with the add cell, and the rows that open each setting's screen. */
class SettingsFragmentTest : AppTest() {

    @Test
    @Config(qualifiers = "w1200dp-h4000dp")
    fun theSettingsTabListsTheChildrenAndOpensTheAddFormAndEachRowsScreen() {
        val component = CustomApplication.component
        signInWithAChild()
        val profiles = component.childProfileManager
        profiles.updateProfile(profiles.defaultProfile, profiles.defaultProfile.copy(id = "kid-2", name = "Noa"))
        waitFor { profiles.profilesState.value.size == 2 }
        component.catalogManager.forceRefresh()
        waitFor { component.catalogManager.getState().value == CatalogStatus.UPDATED }

        val parentZone = Robolectric.buildActivity(ParentZoneActivity::class.java).setup().get()
        parentZone.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.parentZoneSettingsFragment
        ShadowLooper.idleMainLooper()
        val list = parentZone.findViewById<RecyclerView>(R.id.rv_settings)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val profileList = rows.filterIsInstance<ChildProfileSettingsListView>().single().findViewById<RecyclerView>(R.id.rv_child_profiles)
        // The list scrolls sideways: each cell in turn, the add cell last.
        val cells = (0 until profileList.adapter!!.itemCount).map { position ->
            profileList.scrollToPosition(position)
            ShadowLooper.idleMainLooper()
            profileList.findViewHolderForAdapterPosition(position)!!.itemView
        }
        assertEquals(profiles.profilesState.value.map { it.name }, cells.filterIsInstance<ChildProfileSettingsCellViewView>().map { it.findViewById<TextView>(R.id.tv_title).text.toString() })
        cells.filterIsInstance<AddChildProfileSettingsCell>().single().performClick()
        assertEquals(AddChildProfileActivity::class.java.name, shadowOf(parentZone).nextStartedActivity.component!!.className)

        val storage = rows.filterIsInstance<SettingRowView>().single { it.primaryTextView.text == parentZone.getString(R.string.storage_seasons_title) }
        // Each row's icon on its own colour, though all rows share the background resource.
        assertEquals(parentZone.getColor(R.color.theme_airplane_mode), (storage.leadingImageView.background as GradientDrawable).color!!.defaultColor)
        storage.performClick()
        assertEquals(StorageActivity::class.java.name, shadowOf(parentZone).nextStartedActivity.component!!.className)
    }
}
