package app.action

import app.inapp.event.ActionCandidate
import filter.ActionFilter

/**
 * Runs every allowed next action candidate, in list order.
 */
internal class GroupAction(
    priority: Int,
    nextActionCandidates: List<ActionCandidate>,
    actionFilter: ActionFilter
) : ActionCandidate(priority, nextActionCandidates, actionFilter)
