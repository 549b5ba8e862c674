/*
 * Wraps one MostListenedEpisodeView as a RecyclerView row holder for binding.
 */
package app.feed

import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.child_profile.edition.MostListenedEpisodeView

class MostListenedEpisodeViewHolder(val episodeView: MostListenedEpisodeView) : RecyclerView.ViewHolder(episodeView)
