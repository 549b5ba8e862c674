/*
 * Turns the two outcomes of a password reset into loading and follow-up behaviour.
 */
package app.account

import app.action.HasNextActionCandidates
import app.analytics2.ActionCallback
import app.inapp.context.ActionExecutor
import app.inapp.context.ExecutionContext

/**
 * Result of a reset-password request of [ActionExecutor]: loading stops either way; onStop is the
 * success, after which the action's next actions run, and onStart the failure.
 */
class ResetPasswordCallback(
    val executor: ActionExecutor,
    val action: HasNextActionCandidates,
    val executionContext: ExecutionContext,
    val kind: Int
) : ActionCallback {

    override fun onStart() {
        executor.addOn.setLoading(false)
    }

    override fun onStop() {
        // Loading is cleared before the next actions run, so one of them can turn it on again
        // without being undone.
        executor.addOn.setLoading(false)
        // The prioritizer chooses which candidates run and in what order. Each chosen action runs
        // with the same execution context.
        for (nextAction in executor.actionPrioritizer.getNextActions(action.nextActionCandidates)) {
            executor.execute(nextAction, executionContext)
        }
    }
}
