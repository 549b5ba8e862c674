/*
 * Shows a mixed List<Any> of String headers and StorageSeasonMetadata rows, each rendered by its
 * own adapter delegate. The delegates are registered once, at construction. Each delegate picks
 * its items by an EntryTypePredicate, creates its view, then binds one item.
 */
package adapters

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.storage.seasons.EntryTypePredicate
import app.storage.seasons.StorageListener
import app.storage.seasons.StorageSeasonMetadata
import app.storage.seasons.ViewInflater
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.parent_zone.settings.storage.StorageSeasonCell

/**
 * The stored seasons list: a title row, then one row per stored season. A click on a row's trash
 * icon is passed to onRemove.
 */
class StorageSeasonsAdapter(
    val context: Context,
    onRemove: (StorageSeasonMetadata) -> Unit
) : ListDelegationAdapter<List<Any>>() {

    val storedSeasons = ArrayList<StorageSeasonMetadata>()

    init {
        // The inflated header layout's root must be a TextView, since itemView is cast to one;
        // each bind overwrites its text with the String item.
        val titleBinding: AdapterDelegateViewHolder<String>.() -> Unit = {
            bind { (itemView as TextView).text = item }
        }
        delegatesManager.addDelegate(
            adapterDelegate<String, Any>(
                R.layout.settings_section_header_item,
                EntryTypePredicate(3, 1),
                { parent, layout -> ViewInflater.ALT_INFLATER.invoke(parent, layout) as android.view.View },
                titleBinding
            )
        )
        // The remove listener is set once, when the view holder is created, and only bind runs
        // again on reuse. A recycled cell therefore keeps one listener and just gets the new
        // season.
        val seasonBinding: AdapterDelegateViewHolder<StorageSeasonMetadata>.() -> Unit = {
            val cell = itemView as StorageSeasonCell
            cell.setListener(StorageListener { onRemove(it) })
            bind { cell.season = item }
        }
        delegatesManager.addDelegate(
            adapterDelegate<StorageSeasonMetadata, Any>(
                R.layout.cell_storage_season,
                EntryTypePredicate(3, 0),
                { parent, _ ->
                    StorageSeasonCell(parent.context, null).apply {
                        // The cell is built in code, so the layout resource passed above is not
                        // inflated for it. These params make it span the list's width and wrap its
                        // height.
                        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                    }
                },
                seasonBinding
            )
        )
    }
}
