/*
 * Holds the profile and resume-episode managers and the dialog screen that is currently attached,
 * or null.
 */
package parent.resumeepisode

import app.profile.ChildProfileManager
import app.resume.ResumeEpisodeManager

class ResumeEpisodePresenter(
    val childProfileManager: ChildProfileManager,
    val resumeEpisodeManager: ResumeEpisodeManager) {
    var screen: ResumeEpisodeDialogFragment? = null
}
