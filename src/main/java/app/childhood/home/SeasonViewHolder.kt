/*
 * Keeps the season cell typed so the adapter binds seasons without casting its item view.
 */
package app.childhood.home

import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeSeasonCellView

class SeasonViewHolder(val seasonCell: MiddleChildhoodHomeSeasonCellView) :
    RecyclerView.ViewHolder(seasonCell)
