/*
 * RecyclerView view holder whose item view is the season cell, exposed as seasonCell for binding.
 */
package app.childhood.home

import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeSeasonCellView
import androidx.recyclerview.widget.RecyclerView.ViewHolder as f0_2

class MiddleChildhoodSeasonViewHolder(val seasonCell: MiddleChildhoodHomeSeasonCellView)
    : f0_2(seasonCell)
