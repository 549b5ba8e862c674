package app.action

import app.inapp.event.ActionCandidate
import filter.ActionFilter

/**
 * Runs the allowed next action candidates one after the other, each with its own chain first.
 */
internal class SequenceAction(
    priority: Int,
    nextActionCandidates: List<ActionCandidate>,
    actionFilter: ActionFilter
) : ActionCandidate(priority, nextActionCandidates, actionFilter)
