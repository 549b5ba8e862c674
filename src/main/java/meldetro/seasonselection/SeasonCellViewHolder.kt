/*
 * Links a season cell to the screen's event bus. The holder makes itself the cell's listener
 * target, and each selection it receives becomes a SeasonSelectAction dispatched through the
 * ItemClickBinder's event bus.
 */
package meldetro.seasonselection

import app.archive.EventBus as ActionDispatcher
import app.cache.ItemClickBinder
import app.dispatch.DelegatingCallbacks
import app.childhood.model.ChildhoodSeasonModel
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_season.EarlyChildhoodSeasonCellView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_season.EarlyChildhoodSeasonSelectionView
import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder

class SeasonCellViewHolder(val seasonCellView: EarlyChildhoodSeasonCellView, val listener: ItemClickBinder) : BaseViewHolder(seasonCellView) {

    init {
        // SeasonCellClickListener casts this wrapper's target back to SeasonCellViewHolder, so the
        // wrapper has to hold this holder.
        seasonCellView.listener = DelegatingCallbacks(this, 1)
    }

    fun onSelectedMetadata(seasonMetadata: ChildhoodSeasonModel, type: Int) {
        val seasonSelectionView = listener.view as EarlyChildhoodSeasonSelectionView
        (listener.eventBus as ActionDispatcher).dispatch(SeasonSelectAction(seasonSelectionView, seasonMetadata, type))
    }
}
