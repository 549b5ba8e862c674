/*
 * One setter carries every update, both for showing and for hiding.
 */
package resume

import app.resume.ResumeEpisode

/**
 * Screen of the continue-listening cell. A null episode hides it.
 */
interface PlayerScreen {
    fun setResumeEpisode(resumeEpisode: ResumeEpisode?)
}
