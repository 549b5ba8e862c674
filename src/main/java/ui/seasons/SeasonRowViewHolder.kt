/*
 * Holds a season row view so the adapter can bind one season model per row.
 */
package ui.seasons

import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_serie_details.MiddleChildhoodSeasonRowView

class SeasonRowViewHolder(val seasonRowView: MiddleChildhoodSeasonRowView) :
    RecyclerView.ViewHolder(seasonRowView)
