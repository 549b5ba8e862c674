/*
 * Ties each serie cell to the binder its taps reach. The holder keeps both, and the handler
 * registered in init reads them back from the holder on every tap.
 */
package app.meldetro.adapter

import app.cache.ItemClickBinder
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_serie.EarlyChildhoodSerieCellView
import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder

/**
 * Holds a serie cell of the early childhood serie selection together with the binder that its
 * clicks go to.
 */
class SerieCellViewHolder(
        val serieCellView: EarlyChildhoodSerieCellView,
        val listener: ItemClickBinder
) : BaseViewHolder(serieCellView) {

    init {
        // Routes the cell's taps back to this holder. ClickHandler kind 23 casts the handler's
        // target to SerieCellViewHolder.
        serieCellView.setListener(MultiTypeHandler(this, 23))
    }
}
