/*
 * RecyclerView adapter that shows one header row at position 0 followed by one row per season, so
 * adapter positions are offset by one from the seasons list. The presenter sets serieDetails,
 * seasons and the badge flag and then notifies a full change. Binding reads these fields with !!,
 * so they must be set before any row is bound. Season rows are created with the shared row
 * listener, which their click handler later reads back.
 */
package ui.seasons

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.childhood.model.ChildhoodSeasonModel
import com.zalnomex.proto.project.R
import com.zalnomex.proto.project.a.child_zone.middle_childhood_serie_details.MiddleChildhoodSeasonRowView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_serie_details.MiddleChildhoodSerieHeaderView

public class SerieDetailsAdapter(
    private val seasonRowListener: SeasonRowListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Details of the displayed serie.
     */
    public var serieDetails: MiddleChildhoodSerieDetails? = null

    public var seasons: List<ChildhoodSeasonModel>? = null

    /**
     * Flag to indicate the adapter should show a favorite button.
     */
    public var showFavorite: Boolean = false

    /**
     * Flag to indicate the adapter should show a premium badge button.
     */
    public var showPremiumBadge: Boolean = false

    /**
     * The count is the header plus the seasons: 3 seasons give 4 items, while null seasons give 0
     * and hide the header too.
     */
    override fun getItemCount(): Int = (seasons?.count()?.let { it + 1 } ?: 0)

    /** Redraws the row at [position]. */
    fun refreshItem(position: Int) {
        notifyItemChanged(position)
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_HEADER
        } else {
            return TYPE_SEASON
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SeasonRowViewHolder -> {
                // Position 1 maps to seasons[0]; position 0 is always the header, so it never
                // reaches this branch.
                val season = seasons!![position - 1]
                val rowView = holder.seasonRowView
                rowView.setSeason(season)
                // GONE rather than INVISIBLE, so rows without the badge give up its space.
                rowView.premiumBadge.visibility = if (showPremiumBadge) View.VISIBLE else View.GONE
            }
            is HeaderViewHolder -> {
                val details = serieDetails!!
                val showFavorite = showFavorite
                val model = SerieHeaderModel(
                    serie = details,
                    showFavorite = showFavorite
                )
                holder.headerView.setModel(model)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> return HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_middlechildhood_series_serie_details_header, parent, false
                ) as MiddleChildhoodSerieHeaderView
            )
            TYPE_SEASON -> return SeasonRowViewHolder(
                (LayoutInflater.from(parent.context).inflate(
                    R.layout.view_middle_childhood_series_season_row,
                    parent,
                    false
                ) as MiddleChildhoodSeasonRowView).apply {
                    // The listener is set once at creation; rebinding a recycled row changes only
                    // its season, not its listener.
                    listener = seasonRowListener
                }
            )
            else -> throw IllegalArgumentException("Invalid view type. Found ${viewType}")
        }

    }

    private companion object {
        /**
         * These values only need to differ from each other; an unknown type makes
         * onCreateViewHolder throw.
         */
        const val TYPE_HEADER = 10
        const val TYPE_SEASON = 20
    }
}
