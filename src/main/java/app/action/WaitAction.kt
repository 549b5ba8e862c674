/*
 * Action candidate holding a wait duration in milliseconds.
 */
package app.action

import app.inapp.event.ActionCandidate
import filter.ActionFilter
import java.util.Collections

class WaitAction(
    priority: Int,
    val durationInMillis: Long,
    nextActionCandidates: List<ActionCandidate>,
    actionFilter: ActionFilter,
) : ActionCandidate(priority, nextActionCandidates, actionFilter) {

    /**
     * Copied and wrapped read-only: later edits to the caller's list don't show here, and readers
     * cannot modify it.
     */
    val nextActionCandidates2: List<ActionCandidate> = Collections.unmodifiableList(ArrayList(nextActionCandidates))

    override fun getNextActionCandidates(): List<ActionCandidate> {
        return nextActionCandidates2
    }
}
