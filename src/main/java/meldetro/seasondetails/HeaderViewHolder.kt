/*
 * Holds the season header view so the season details adapter can bind season data into it.
 */
package meldetro.seasondetails

import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_season_details.MiddleChildhoodSeasonDetailsListHeader

class HeaderViewHolder(val headerView: MiddleChildhoodSeasonDetailsListHeader) : RecyclerView.ViewHolder(headerView)
