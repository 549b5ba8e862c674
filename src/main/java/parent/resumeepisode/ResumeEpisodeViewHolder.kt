/*
 * A row holder that finds the cover, title, remaining-time, child-name and avatar views once when
 * it is created, so each bind only sets them. It also keeps the root view and a click wrapper.
 */
package parent.resumeepisode

import com.zalnomex.proto.project.a.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.TypedWrapper

class ResumeEpisodeViewHolder(
    val view: View,
    val clickListener: TypedWrapper
) : RecyclerView.ViewHolder(view) {
    val iconView: ImageView = view.findViewById(R.id.resume_episode_row_cover)
    val titleView: TextView = view.findViewById(R.id.resume_episode_row_title)
    val durationView: TextView = view.findViewById(R.id.resume_episode_row_remaining_time)
    val profileNameView: TextView = view.findViewById(R.id.resume_episode_row_child_name)
    val profileAvatarView: ImageView = view.findViewById(R.id.resume_episode_row_avatar)
}
