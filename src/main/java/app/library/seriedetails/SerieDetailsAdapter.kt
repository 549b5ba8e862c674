/*
 * Feeds a RecyclerView with one header followed by one row per season. Callers set serieDetails,
 * seasons and the header fields. The adapter then maps position 0 to a SerieHeaderView and each
 * later position to a SeasonRowView, wiring every new view to the relays passed in. Both kinds of
 * bind need serieDetails set, and rows also need seasons.
 */
package app.library.seriedetails

import android.view.LayoutInflater
import android.view.ViewGroup
import app.pager3.DownloadStatus
import app.library.seriedetails.ActivitySeasonRowListener as EventRelay
import androidx.recyclerview.widget.RecyclerView.Adapter as BaseListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder
import listeners.ActivityHeaderListener as HeaderListenerRelay
import com.zalnomex.proto.R
import com.zalnomex.proto.project.a.parent_zone.library.serie_details.SeasonRowView
import com.zalnomex.proto.project.a.parent_zone.library.serie_details.SerieHeaderView

class SerieDetailsAdapter(
    seasonRowListener: EventRelay,
    headerListener: HeaderListenerRelay
) : BaseListAdapter<BaseViewHolder>() {

    val seasonRowListener: SeasonRowListener
    val headerListener: SerieHeaderListener

    // Rendered data
    var serieDetails: SerieDetails? = null
    var isCurrentPreview = false
    /**
     * The header shows this default until a caller sets the real status.
     */
    var contentStatus: DownloadStatus = DownloadStatus.DOWNLOADED
    var seasons: ArrayList<SeasonDetails>? = null

    override fun getItemCount(): Int {
        // When seasons is null nothing is shown, not even the header; 3 seasons give 4 items.
        return seasons?.let { it.size + 1 } ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_SEASON_ROW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val context = parent.context
        val layoutResId: Int
        val holder: BaseViewHolder = when (viewType) {
            VIEW_TYPE_HEADER -> {
                layoutResId = R.layout.parent_zone_serie_details_header_item
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(layoutResId, parent, false) as SerieHeaderView
                view.setListener(headerListener)
                // The header branch returns directly, so only the season row branch reaches
                // holder.
                return SerieHeaderViewHolder(view)
            }
            VIEW_TYPE_SEASON_ROW -> {
                layoutResId = R.layout.parent_zone_serie_details_season_row_item
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(layoutResId, parent, false) as SeasonRowView
                view.setListener(seasonRowListener)
                SeasonRowViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type. Found $viewType")
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is SeasonRowViewHolder -> {
                // We need to subtract 1 since we show a header
                val details = seasons!![position - 1]
                // Position 1 binds seasons[0]; the premium flag comes from serieDetails and is the
                // same for every row.
                holder.seasonRowView.bind(details, serieDetails!!.isUserPremium)
            }
            is SerieHeaderViewHolder -> {
                // The header takes the adapter's isCurrentPreview and contentStatus rather than the
                // values inside serieDetails.
                val model = SerieHeaderModel(serieDetails!!, isCurrentPreview, contentStatus)
                holder.serieHeaderView.setModel(model)
            }
        }
    }

    companion object {
        /**
         * The values only need to differ, so that getItemViewType and onCreateViewHolder agree.
         */
        private const val VIEW_TYPE_HEADER = 10
        private const val VIEW_TYPE_SEASON_ROW = 20
    }

    /**
     * The relays are stored under the listener interfaces they implement, which the views take in
     * setListener.
     */
    init {
        this.seasonRowListener = seasonRowListener
        this.headerListener = headerListener
    }
}
