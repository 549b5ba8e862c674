/*
 * Holds one episode result row and gives the adapter a typed field for it, so it does not have to
 * cast itemView.
 */
package app.search

import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchRowEpisodeView

class EpisodeResultViewHolder(episodeCell: ResultSearchRowEpisodeView) : RecyclerView.ViewHolder(episodeCell) {
    val episodeView: ResultSearchRowEpisodeView = episodeCell
}
