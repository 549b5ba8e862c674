/*
 * Action candidate holding a string resource ID for an email; priority, filter and follow-ups go
 * to ActionCandidate.
 */
package app.action

import androidx.annotation.StringRes
import app.inapp.event.ActionCandidate
import filter.ActionFilter

internal class ForgetPasswordAction(
    priority: Int,
    @StringRes
    val emailResId: Int,
    actionFilter: ActionFilter,
    nextActionCandidates: List<HasNextActionCandidates>
) : ActionCandidate(priority, nextActionCandidates, actionFilter) {

    /**
     * The text omits priority and filter.
     */
    override fun toString(): String {
        return "ForgetPasswordAction(emailResId=$emailResId, nextActionCandidates=${getNextActionCandidates()})"
    }
}
