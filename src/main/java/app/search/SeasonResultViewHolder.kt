/*
 * Holds one season result row and gives the adapter a typed field for it instead of itemView.
 */
package app.search

import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchRowSeasonView

class SeasonResultViewHolder(serieCell: ResultSearchRowSeasonView) : RecyclerView.ViewHolder(serieCell) {
    val seasonView: ResultSearchRowSeasonView = serieCell
}
