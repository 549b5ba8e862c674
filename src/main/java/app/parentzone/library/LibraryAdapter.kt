/*
 * Builds the row list for a RecyclerView in one of two modes, fixed by the constructor. Library
 * mode turns a home feed into season, section, heroes and unlock rows, and settings mode lays out
 * headers and setting rows from a Context. The delegates registered in each constructor pick a
 * layout and a binder by matching each item's type. Callers set dataSource, emptyItems and
 * showExtraRows first, then call refreshItems in library mode or buildSettingsMenu in settings
 * mode.
 */
package app.parentzone.library

import com.zalnomex.proto.project.a.R
import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate
import di.EmptyBinder
import app.feed.TypedWrapper as LibraryCallbacks
import app.parentzone.home.HeroesSection
import app.parentzone.home.HomeFeedMetadata as HomeFeed
import app.parentzone.library.CellBindingLambda as ChildCellClick
import app.parentzone.library.CellViewFactory as CellInflater
import app.parentzone.library.PromotedSeason as PromotedSeasonItem
import app.analytics.AnalyticsTracker as SettingsListener
import settings.BottomSpacerItem
import app.parentzone.garvenex.ChildProfileItemMatcher
import app.parentzone.garvenex.ChildProfileViewFactory as ChildProfileType
import app.parentzone.garvenex.GarveNexState
import settings.FooterItem
import app.parentzone.garvenex.SettingRowModel
import app.parentzone.garvenex.SettingsDelegateBinder

class LibraryAdapter : ListDelegationAdapter<List<Any>> {

    /**
     * Holds the fallback rows shown when dataSource is null in library mode; in settings mode, its
     * ChildProfile entries fill the children section.
     */
    val emptyItems = arrayListOf<Any>()

    // HomeFeed for the library list, Context for the settings list
    var dataSource: Any? = null
    var showExtraRows: Boolean = false

    fun refreshItems() {
        val newItems = arrayListOf<Any>()
        // dataSource must be a HomeFeed or null here; the Context stored by the settings
        // constructor would make this cast throw.
        val ctrl = dataSource as HomeFeed?
        if (ctrl != null) {
            if (ctrl.promotedSeason != null) {
                newItems.add(PromotedSeasonItem(ctrl.promotedSeason))
            }
            val sectionStart: Int = newItems.size
            newItems.addAll(ctrl.sections)
            val heroesSection: HeroesSection? = ctrl.heroesSection
            if (heroesSection != null) {
                // Heroes go at an offset inside the sections, past the promoted row. With a
                // promoted season, three sections and positionWithinSections 1, sectionStart is 1
                // and heroes land at index 2, giving promoted, section 0, heroes, section 1,
                // section 2.
                val startPosition: Int = sectionStart + heroesSection.positionWithinSections
                newItems.add(startPosition, heroesSection)
            }
            if (showExtraRows) {
                val unlockPositions = ctrl.unlockContentPosition
                // Each unlock position indexes the list as already grown by earlier inserts, and a
                // position past the list's size makes ArrayList.add throw.
                for (position in unlockPositions) {
                    newItems.add(position, UnlockContentItem)
                }
            }
        } else {
            newItems.addAll(emptyItems)
        }

        val oldItems = items
        // The new list is assigned before the diff is dispatched, so the adapter already reports
        // the new items when RecyclerView reacts to the updates; the first fill has no old list
        // and is not diffed.
        items = newItems
        if (oldItems != null) {
            val diff = DiffUtil.calculateDiff(ItemDiffCallback(oldItems, newItems, 0))
            diff.dispatchUpdatesTo(this)
        }
    }

    fun buildSettingsMenu() {
        val list = arrayListOf<Any>()

        val ctx = dataSource as Context
        list.add(ctx.getString(R.string.settings_section_children))
        // showExtraRows is passed into the children row state together with the filtered profiles.
        list.add(GarveNexState(emptyItems.filterIsInstance<app.profile.ChildProfile>(), showExtraRows))

        list.add(ctx.getString(R.string.settings_section_parental_controls))
        list.add(SettingRowModel.ANTI_ZAPPING)
        list.add(SettingRowModel.CHILD_TIMER)
        list.add(SettingRowModel.SEEK_BAR)
        list.add(SettingRowModel.NAVIGATION)
        list.add(SettingRowModel.CONTENT_AGE_RATING)
        list.add(SettingRowModel.STORAGE)
        list.add(SettingRowModel.NIGHT_MODE)
        list.add(SettingRowModel.AUTHENTICATION_INFO)

        list.add(ctx.getString(R.string.settings_section_support))
        list.add(SettingRowModel.SHARE_APP)
        list.add(SettingRowModel.RATE_APP)

        list.add(ctx.getString(R.string.settings_section_about))
        list.add(SettingRowModel.ABOUT_CONFIDENTIALITY)

        list.add(FooterItem)
        list.add(BottomSpacerItem)

        items = list
        // The settings list is replaced whole, so every row is rebound instead of diffed.
        notifyDataSetChanged()
    }

    constructor(context: Context, listener: SettingsListener) : super() {
        dataSource = context

        val factories = delegatesManager
        factories.addDelegate(adapterDelegate(R.layout.settings_section_header_item, ChildProfileItemMatcher(3, 4), ChildProfileType.NONE, EmptyBinder(6)))
        factories.addDelegate(adapterDelegate(R.layout.settings_child_profiles_list_item, ChildProfileItemMatcher(3, 3), ChildProfileType.SETTINGS_TOGGLE, SettingsDelegateBinder(listener, 1)))
        factories.addDelegate(adapterDelegate(R.layout.settings_row_item, ChildProfileItemMatcher(3, 5), ChildProfileType.SETTINGS_TEXT, SettingsDelegateBinder(listener, 2)))
        factories.addDelegate(adapterDelegate(R.layout.settings_delete_account_item, ChildProfileItemMatcher(3, 2), ChildProfileType.SETTINGS_NAVIGATION, SettingsDelegateBinder(listener, 0)))
        factories.addDelegate(adapterDelegate(R.layout.settings_version_footer_item, ChildProfileItemMatcher(3, 6), ChildProfileType.SETTINGS_DIVIDER, EmptyBinder(5)))
    }

    constructor(listener: LibraryCallbacks) : super() {
        val factories = delegatesManager
        // The explicit view type ids 129 and 131 to 134 are the values GridSpanSizeLookup maps to
        // column spans, so changing them here means changing them there too.
        factories.addDelegate(129, adapterDelegate(R.layout.library_season_cell, ItemTypePredicate(3, 2), CellInflater.SECTION_INFLATER, ChildCellClick(listener, this, 1)))
        factories.addDelegate(131, adapterDelegate(R.layout.library_section_cell, ItemTypePredicate(3, 3), CellInflater.SEASON_INFLATER, ChildCellClick(listener, this, 2)))
        factories.addDelegate(132, adapterDelegate(R.layout.library_promoted_season_cell, ItemTypePredicate(3, 1), CellInflater.HEROES_INFLATER, ChildCellClick(listener, this, 3)))
        factories.addDelegate(133, adapterDelegate(R.layout.library_heroes_cell, ItemTypePredicate(3, 0), CellInflater.PROMOTED_INFLATER, ChildCellClick(listener, this, 0)))
        factories.addDelegate(134, adapterDelegate(R.layout.library_unlock_content_cell, ItemTypePredicate(3, 4), CellInflater.FAVORITE_INFLATE, EmptyBinder(4)))
    }
}
