/*
 * Holds one series result row and gives the adapter a typed field for it instead of itemView.
 */
package app.search

import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchRowSerieView

class SerieResultViewHolder(serieCell: ResultSearchRowSerieView) : RecyclerView.ViewHolder(serieCell) {
    val serieView: ResultSearchRowSerieView = serieCell
}
