/*
 * Holds the season-details header as a view holder, keeping the typed view for binding.
 */
package app.season.presenter

import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.parent_zone.library.season_details.SeasonDetailsHeaderView

class HeaderViewHolder(val headerView: SeasonDetailsHeaderView) : RecyclerView.ViewHolder(headerView)
