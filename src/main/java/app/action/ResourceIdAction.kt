package app.action

import androidx.annotation.IdRes
import app.inapp.event.ActionCandidate
import filter.ActionFilter

/**
 * Allows to map a resource ID to an [ActionCandidate].
 */
internal class ResourceIdAction(
    priority: Int,
    @IdRes
    val resId: Int,
    actionFilter: ActionFilter,
    nextActionCandidates: List<ActionCandidate>,
) : ActionCandidate(priority, nextActionCandidates, actionFilter)
