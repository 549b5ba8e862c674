package parent.resumeepisode

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.TypedWrapper

/**
 * Views are looked up once per holder rather than on every bind.
 */
class ResumeEpisodeViewHolder(
    val view: View,
    val clickListener: TypedWrapper
) : RecyclerView.ViewHolder(view) {
    /**
     * Declared non-null, so construction throws if an id is missing from the inflated layout.
     */
    val iconView: ImageView = view.findViewById(2131297507)
    val titleView: TextView = view.findViewById(2131297510)
    val durationView: TextView = view.findViewById(2131297509)
    val profileNameView: TextView = view.findViewById(2131297506)
    val profileAvatarView: ImageView = view.findViewById(2131297505)
}
