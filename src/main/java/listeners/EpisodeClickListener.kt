/*
 * Click listener whose kind selects the action. Kind 2 hands the child profile and the resume
 * episode to the view holder's click callback.
 */
package listeners

import android.view.View
import app.profile.ChildProfile
import app.resume.ResumeEpisode
import parent.resumeepisode.ResumeEpisodeViewHolder

class EpisodeClickListener(
    private val target: Any,
    private val childProfile: ChildProfile,
    private val resumeEpisode: ResumeEpisode,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // Any other kind leaves the click unhandled.
            2 -> (target as ResumeEpisodeViewHolder).clickListener.invoke(childProfile, resumeEpisode)
        }
    }
}
