/*
 * Holds one episode cell and the section listener, and gives the cell a kind 1 ListenerProxy that
 * targets this holder; EpisodeCellClickListener reaches the holder and its listener through that
 * proxy.
 */
package meldetro.selection

import androidx.recyclerview.widget.RecyclerView
import app.childprofile.ui.ListenerProxy
import sections.EarlyChildhoodSectionListener
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_episode.EarlyChildhoodEpisodeCellView

class EpisodeViewHolder(episodeCellView: EarlyChildhoodEpisodeCellView, listener: EarlyChildhoodSectionListener) : RecyclerView.ViewHolder(episodeCellView) {
    val cellView: EarlyChildhoodEpisodeCellView
    val listener: EarlyChildhoodSectionListener

    init {
        this.cellView = episodeCellView
        this.listener = listener
        episodeCellView.listener = ListenerProxy(this, 1)
    }
}
