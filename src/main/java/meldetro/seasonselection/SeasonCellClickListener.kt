/*
 * Forwards a click on a season cell to the SeasonCellViewHolder that owns the cell, found through
 * the cell's listener, along with the cell's season and the kind of click.
 */
package meldetro.seasonselection

import android.view.View
import app.dispatch.DelegatingCallbacks
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_season.EarlyChildhoodSeasonCellView

class SeasonCellClickListener(private val seasonCellView: EarlyChildhoodSeasonCellView, private val clickType: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // Any clickType other than TYPE_ON_SEASON_CLICK, not only 1, is sent on as a favorite
        // click.
        when (clickType) {
            TYPE_ON_SEASON_CLICK -> {
                val listener = seasonCellView.listener as DelegatingCallbacks
                (listener.target as SeasonCellViewHolder).onSelectedMetadata(seasonCellView.season, TYPE_ON_SEASON_CLICK)
            }
            else -> {
                val listener = seasonCellView.listener as DelegatingCallbacks
                (listener.target as SeasonCellViewHolder).onSelectedMetadata(seasonCellView.season, TYPE_ON_FAVORITE_CLICK)
            }
        }
    }

    companion object {

        val TYPE_ON_SEASON_CLICK = 0
        val TYPE_ON_FAVORITE_CLICK = 1
    }
}
