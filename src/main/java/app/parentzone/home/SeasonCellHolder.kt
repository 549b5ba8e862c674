/*
 * RecyclerView view holder that keeps a typed reference to its SeasonCellView.
 */
package app.parentzone.home

import com.zalnomex.proto.project.a.parent_zone.library.SeasonCellView
import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder

class SeasonCellHolder(val seasonCell: SeasonCellView) : BaseViewHolder(seasonCell)
