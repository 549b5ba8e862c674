/*
 * Action candidate carrying a string payload; priority, follow-up candidates and filter go
 * straight to ActionCandidate.
 */
package app.action

import app.inapp.event.ActionCandidate
import filter.ActionFilter

internal class EventAction(
    priority: Int,
    val eventPayload: String,
    nextActionCandidates: List<ActionCandidate>,
    actionFilter: ActionFilter
) : ActionCandidate(priority, nextActionCandidates, actionFilter)
