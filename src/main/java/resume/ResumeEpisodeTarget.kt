/*
 * The episode passed in is non-null by its type.
 */
package resume

import app.resume.ResumeEpisode

/**
 * Presenter of the continue-listening cell: a tap resumes the episode where the child paused it.
 */
interface ResumeEpisodeTarget {
    fun continueResumeEpisode(resumeEpisode: ResumeEpisode)
}
