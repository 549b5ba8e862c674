/*
 * Holds one episode row view so the season details adapter can bind an episode into it.
 */
package meldetro.seasondetails

import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_season_details.MiddleChildhoodSeasonDetailsRowView

class EpisodeRowViewHolder(val cellView: MiddleChildhoodSeasonDetailsRowView) : RecyclerView.ViewHolder(cellView)
