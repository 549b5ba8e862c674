/*
 * Feeds the season-details list: one header row at position 0, followed by one row per episode.
 * Callers fill the public model fields and then notify the adapter. Binding reads those fields,
 * building a fresh Model for the header and shifting the position by one for episodes. Views are
 * inflated from layouts, cast to their row types and given the listeners passed to the
 * constructor.
 */
package app.season.presenter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callbacks.SeasonHeaderHandler
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.parent_zone.library.season_details.SeasonDetailsEpisodeRowView
import com.zalnomex.proto.project.a.parent_zone.library.season_details.SeasonDetailsHeaderView
import episodes.LockableEpisode
import listeners.EpisodeRowHandler
import season.LockableSeason
import app.series.SerieMetadata

class SeasonDetailsAdapter(
        episodeRowListener: EpisodeRowHandler,
        headerListener: SeasonHeaderHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     *  Listeners
     */
    private val episodeRowListener: EpisodeRowListener = episodeRowListener
    private val headerListener: SeasonHeaderListener = headerListener

    /**
     * Model
     */
    var season: LockableSeason? = null
    var serie: SerieMetadata? = null
    var status: HeaderStatus = HeaderStatus.Downloaded
    var episodes: List<LockableEpisode>? = null
    var isCurrentPreview: Boolean = false
    var numberSeasonsInSerie: Int = 1

    /**
     * The count is the header plus the episodes, so 3 episodes give 4 items. While episodes is
     * null the list is empty, so nothing is bound before episodes are set.
     */
    override fun getItemCount() = episodes?.size?.plus(1) ?: 0

    /**
     * Position 0 is always the header, and every other position is the episode at index position -
     * 1.
     */
    override fun getItemViewType(position: Int) = if (position == 0) HEADER else EPISODE

    /**
     * Once episodes is set, season and serie must be set too, or binding the header throws on the
     * non-null assertions.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (holder) {
        is EpisodeViewHolder -> holder.episodeRow.setEpisode(episodes!![position - 1])
        is HeaderViewHolder -> holder.headerView.setModel(Model(season!!, serie!!, isCurrentPreview, status, numberSeasonsInSerie))
        else -> Unit
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        HEADER -> LayoutInflater.from(parent.context).inflate(R.layout.season_details_header_view, parent, false)
                .let { it as SeasonDetailsHeaderView }
                .apply { setListener(this@SeasonDetailsAdapter.headerListener) }
                .let { HeaderViewHolder(it) }
        EPISODE -> LayoutInflater.from(parent.context).inflate(R.layout.season_details_episode_row_view, parent, false)
                .let { it as SeasonDetailsEpisodeRowView }
                .apply { setListener(episodeRowListener) }
                .let { EpisodeViewHolder(it) }

        else -> throw IllegalArgumentException("Invalid view type. Found $viewType")
    }

    companion object {
        private const val HEADER = 10
        private const val EPISODE = 20
    }
}
