/*
 * One adapter class with one constructor per screen. The search constructor registers a single
 * section-cell delegate. Each settings constructor stores its activity as context and calls
 * addProfileDelegates with a cell type, a binding kind and a way to attach that screen's listener.
 * Items form a mixed List<Any>: Strings become headers and ChildProfileWithAge entries become
 * profile cells. rows and setItems both replace items, but only setItems notifies the adapter.
 */
package app.childprofile.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.DelegatingCallbacks
import app.meldetro.adapter.MultiTypeHandler
import app.parentzone.garvenex.ChildProfileWithAge
import app.profile.ChildProfile
import app.profile.EventRelay
import com.zalnomex.proto.project.a.parent_zone.settings.content_age_rating.ContentAgeRatingActivity
import com.zalnomex.proto.project.a.parent_zone.settings.content_age_rating.ContentAgeRatingChildProfileCell
import com.zalnomex.proto.project.a.parent_zone.settings.navigation.ChooseNavigationTypeActivity
import com.zalnomex.proto.project.a.parent_zone.settings.navigation.ChooseNavigationTypeChildProfileCell
import com.zalnomex.proto.project.a.parent_zone.settings.night_mode.NightModeActivity
import com.zalnomex.proto.project.a.parent_zone.settings.night_mode.NightModeChildProfileCell
import com.zalnomex.proto.project.a.parent_zone.settings.seek_bar.SeekBarOptionActivity
import com.zalnomex.proto.project.a.parent_zone.settings.seek_bar.SeekBarOptionChildProfileCell
import app.search.EmptySearchMetadata
import app.search.SearchItemFilter
import app.search.SearchRowInflater
import app.searchcallback.SearchCallback
import bindings.DelegateBindingFunction
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate
import com.zalnomex.proto.project.a.R

/**
 * List of the search screen while the query is blank: the home feed sections, each a section cell
 * whose taps go to the listener.
 */
class ChildProfileListAdapter : ListDelegationAdapter<List<Any>> {

    var rows: List<Any>?
        get() = items
        set(value) {
            items = value
        }

    /**
     * context stays unset on this path, so reading it after this constructor throws.
     */
    constructor(listener: SearchCallback) : super() {
        delegatesManager.addDelegate(
            adapterDelegate(
                R.layout.library_section_cell,
                SearchItemFilter(3, 0),
                SearchRowInflater.FIRST,
                DelegateBindingFunction(1, EventRelay(listener, 13), this)
            )
        )
    }

    /**
     * The settings screens: a header line, then one row per child profile whose switch reaches the
     * screen's presenter through the listener set on the row.
     */
    constructor(activity: ContentAgeRatingActivity, onProfileClicked: (ChildProfile) -> Unit, marker: Boolean) : super() {
        context = activity
        // Uses binding kind 7. The listener calls onProfileClicked only when the switch disagrees
        // with the profile: contentAgeRating7Available true with isChecked false calls it, while
        // true with true does not.
        addProfileDelegates(7, { ContentAgeRatingChildProfileCell(it) }) { cell ->
            (cell as ContentAgeRatingChildProfileCell).setListener { profile, isChecked ->
                if (profile.contentAgeRating7Available != isChecked) onProfileClicked(profile)
            }
        }
    }

    constructor(activity: ChooseNavigationTypeActivity, callbacks: DelegatingCallbacks) : super() {
        context = activity
        // Uses binding kind 8; a MultiTypeHandler kind 8 around callbacks becomes the cell's
        // listener.
        addProfileDelegates(8, { ChooseNavigationTypeChildProfileCell(it, null) }) { cell ->
            (cell as ChooseNavigationTypeChildProfileCell).setListener(MultiTypeHandler(callbacks, 8))
        }
    }

    constructor(activity: NightModeActivity, callbacks: ListenerProxy, marker: Byte) : super() {
        context = activity
        // Same pattern with kind 9 for the night mode cells.
        addProfileDelegates(9, { NightModeChildProfileCell(it, null) }) { cell ->
            (cell as NightModeChildProfileCell).setListener(MultiTypeHandler(callbacks, 9))
        }
    }

    constructor(activity: SeekBarOptionActivity, handler: MultiTypeHandler) : super() {
        context = activity
        // Here the handler is wrapped in ListenerProxy kind 10 instead of being passed directly.
        addProfileDelegates(10, { SeekBarOptionChildProfileCell(it, null) }) { cell ->
            (cell as SeekBarOptionChildProfileCell).setListener(ListenerProxy(handler, 10))
        }
    }

    /**
     * Set only by the settings constructors.
     */
    lateinit var context: Context

    /**
     * The profiles shown by the settings screens, in the order of their rows.
     */
    val garveNex = mutableListOf<ChildProfileWithAge>()

    /**
     * Registers the header delegate, then the profile delegate. An item can never pass both the
     * String check and the ChildProfileWithAge check, so each item gets exactly one view type.
     */
    private fun addProfileDelegates(bindKind: Int, newCell: (Context) -> View, setUp: (View) -> Unit) {
        delegatesManager.addDelegate(
            adapterDelegate<String, Any>(
                R.layout.child_timer_profile_header,
                { item, _, _ -> item is String }
            ) {
                bind { (itemView as TextView).text = item }
            }
        )
        delegatesManager.addDelegate(
            adapterDelegate<ChildProfileWithAge, Any>(
                R.layout.child_timer_profile_cell,
                { item, _, _ -> item is ChildProfileWithAge },
                { parent, _ ->
                    newCell(parent.context).apply {
                        // Rows made in code get full width and content height explicitly.
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                }
            ) {
                // setUp runs once per new holder, so the listener is attached before any bind.
                setUp(itemView)
                bind(DelegateBindingFunction(bindKind, itemView, this))
            }
        )
    }

    /**
     * Replaces all rows with the sections and redraws the whole list, with no per-item animation.
     */
    fun setItems(emptySearch: EmptySearchMetadata) {
        items = emptySearch.sections
        notifyDataSetChanged()
    }
}
