/*
 * Displays lockable seasons, each in the same season cell layout; the constructor's viewType only
 * chooses which holder class wraps the cell, and creation and binding both branch on it, so the
 * casts always match.
 */
package app.childhood.home

import com.zalnomex.proto.project.a.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeSeasonCellView
import season.LockableSeason

class SeasonsAdapter(val viewType: Int): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: SeasonCellListener? = null

    /**
     * Filled by callers, who must call a notify method after changing it, since nothing here does.
     */
    val seasons = ArrayList<LockableSeason>()

    override fun getItemCount() = seasons.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                holder as SeasonViewHolder
                holder.seasonCell.setContent(seasons[position])
            }
            else -> {
                holder as MiddleChildhoodSeasonViewHolder
                holder.seasonCell.setContent(seasons[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Branches on the property, not the parameter, which stays 0 because getItemViewType is
        // not overridden.
        return when(this.viewType) {
            0 -> {
                val seasonCell = LayoutInflater.from(parent.context)
                    .inflate(R.layout.middle_childhood_home_season_cell, parent, false) as MiddleChildhoodHomeSeasonCellView
                // Copied when the cell is made, so a listener set later reaches only cells created
                // afterwards.
                seasonCell.listener = listener
                SeasonViewHolder(seasonCell)
            }
            else -> {
                val seasonCell = LayoutInflater.from(parent.context)
                    .inflate(R.layout.middle_childhood_home_season_cell, parent, false) as MiddleChildhoodHomeSeasonCellView
                seasonCell.listener = listener
                MiddleChildhoodSeasonViewHolder(seasonCell)
            }
        }
    }
}
