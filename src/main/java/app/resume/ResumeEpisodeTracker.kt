/*
 * Holds a resume manager and a resumeChecked flag, initially false.
 */
package app.resume

class ResumeEpisodeTracker(
    val resumeEpisodeManager: ResumeEpisodeManager
) {
    var resumeChecked = false
}
