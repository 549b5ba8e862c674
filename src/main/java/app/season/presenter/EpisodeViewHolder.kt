/*
 * Holds a season-details episode row as a view holder, keeping the typed row for binding.
 */
package app.season.presenter

import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.parent_zone.library.season_details.SeasonDetailsEpisodeRowView

class EpisodeViewHolder(val episodeRow: SeasonDetailsEpisodeRowView) : RecyclerView.ViewHolder(episodeRow)
