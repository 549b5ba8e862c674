package app.action

import app.inapp.event.ActionCandidate
import filter.ActionFilter

/**
 * Refers to an input image by its id only.
 */
internal class InputImageAction(
    priority: Int,
    val inputImageId: String,
    nextActionCandidates: List<ActionCandidate>,
    actionFilter: ActionFilter
) : ActionCandidate(priority, nextActionCandidates, actionFilter) {

    /** The key the image is stored under in the input store. */
}
