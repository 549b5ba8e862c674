/*
 * RecyclerView view holder whose item view is the serie cell, exposed as serieCell for binding.
 */
package app.childhood.home

import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeSerieCellView
import androidx.recyclerview.widget.RecyclerView.ViewHolder as f0_2

class MiddleChildhoodSerieViewHolder(val serieCell: MiddleChildhoodHomeSerieCellView)
    : f0_2(serieCell)
