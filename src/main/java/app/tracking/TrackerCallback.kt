/*
 * Both presentation hooks ignore their arguments and do nothing, so an instance carries only
 * target and kind, the two values its generated equals and hashCode compare.
 */
package app.tracking

import presentation.PresentationManager

/**
 * Presentation callback registered by a tracker; [kind] 2 holds the screen event tracker in
 * [target]. Two callbacks of the same kind on the same target are equal, so a tracker is
 * registered only once.
 */
data class TrackerCallback(val target: Any, val kind: Int) : PresentationManager.Callback {

    override fun onPresentationStarted(presentation: PresentationManager.Presentation) {
    }

    override fun onPresentationEnded(presentation: PresentationManager.Presentation, durationMs: Long) {
    }
}
