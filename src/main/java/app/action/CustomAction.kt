package app.action

import app.inapp.event.ActionCandidate
import filter.ActionFilter

/**
 * An action of the host app's own kind; the binder hands it to the executor as soon as it is bound.
 */
open class CustomAction(
    priority: Int,
    nextActionCandidates: List<ActionCandidate>,
    actionFilter: ActionFilter
) : ActionCandidate(priority, nextActionCandidates, actionFilter)
