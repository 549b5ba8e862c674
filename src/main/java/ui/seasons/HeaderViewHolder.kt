/*
 * Holds the serie header view so the adapter can bind a header model onto it.
 */
package ui.seasons

import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_serie_details.MiddleChildhoodSerieHeaderView

class HeaderViewHolder(val headerView: MiddleChildhoodSerieHeaderView) :
    RecyclerView.ViewHolder(headerView)
