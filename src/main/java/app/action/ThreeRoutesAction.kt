/*
 * Action candidate with optional targets for success, failure and cancel outcomes; any of them may
 * be null.
 */
package app.action

import app.inapp.event.ActionCandidate
import filter.ActionFilter

internal class ThreeRoutesAction(
    priority: Int,
    val successTarget: ActionTarget?,
    val failureTarget: ActionTarget?,
    val cancelTarget: ActionTarget?,
    nextActionCandidates: List<ActionCandidate>,
    actionFilter: ActionFilter,
) : ActionCandidate(priority, nextActionCandidates, actionFilter)
