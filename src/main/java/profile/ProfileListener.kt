/*
 * Only kind 12 acts: it passes the chosen profile and episode to the dialog's callback and then
 * closes the dialog; every other kind does nothing.
 */
package profile

import app.profile.ChildProfile
import app.resume.ResumeEpisode
import parent.resumeepisode.ResumeEpisodeDialogFragment

class ProfileListener(private val target: Any, private val kind: Int) : (ChildProfile, ResumeEpisode) -> Unit {

    override fun invoke(childProfile: ChildProfile, resumeEpisode: ResumeEpisode) {
        when (kind) {
            12 -> {
                val dialogFragment = target as ResumeEpisodeDialogFragment
                // The callback must be set, or !! throws before the dialog closes.
                dialogFragment.callback!!.onResumeEpisodeSelected(childProfile, resumeEpisode)
                dialogFragment.closeScreen()
            }
        }
    }
}
