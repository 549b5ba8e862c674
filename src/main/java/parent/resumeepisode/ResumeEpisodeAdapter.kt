/*
 * Shows one row for each pair of child profile and resume episode. The caller fills the public
 * items list and then notifies the adapter. Each bind loads the cover image and writes the title,
 * the remaining minutes as a plural string, and the profile name and avatar. It also sets a row
 * click listener built from the holder, the profile and the episode.
 */
package parent.resumeepisode

import com.zalnomex.proto.project.a.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.TypedWrapper
import coil.load
import listeners.EpisodeClickListener
import app.profile.ChildProfile
import profile.ProfileListener
import app.resume.ResumeEpisode
import java.util.concurrent.TimeUnit

class ResumeEpisodeAdapter : RecyclerView.Adapter<ResumeEpisodeViewHolder>() {
    var listener: ProfileListener? = null
    private val layoutResId: Int = R.layout.view_resume_episode_row
    /**
     * The order of this list is the order of the rows, and a change shows only after a notify
     * call.
     */
    val items = ArrayList<Pair<ChildProfile, ResumeEpisode>>()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResumeEpisodeViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        return ResumeEpisodeViewHolder(root, TypedWrapper(this, 12))
    }

    override fun onBindViewHolder(holder: ResumeEpisodeViewHolder, position: Int) {
        with(holder) {
            val (childProfile, resumeEpisode) = items[position]
            val imageUrl = resumeEpisode.episode.coverUrl
            iconView.load(imageUrl)
            titleView.text = resumeEpisode.title
            // The duration is treated as seconds: a duration of 1800 s with 600000 ms already
            // played leaves 1800 − 600 = 1200 s.
            val remainingSecs =
                    resumeEpisode.episode.duration - TimeUnit.MILLISECONDS.toSeconds(resumeEpisode.currentPositionInMs.toLong())
            // Minutes round down, so 1200 s gives 20 and 119 s gives 1.
            val durationMin = TimeUnit.SECONDS.toMinutes(remainingSecs).toInt()
            durationView.text = view.resources.getQuantityString(
                    R.plurals.resume_episode_remaining_minutes,
                    durationMin, durationMin)
            profileNameView.text = childProfile.name
            profileAvatarView.setImageResource(childProfile.avatar.resource)
            itemView.setOnClickListener(EpisodeClickListener(holder, childProfile, resumeEpisode, 2))
        }
    }
}
