/*
 * Turns each click on a view into one run of the bound action. Every click builds fresh action
 * parameters from the binder and the installation context, then passes them with the action to the
 * binder's executor.
 */
package app.inapp.container

import android.view.View
import app.action.HasNextActionCandidates

/**
 * Runs [action] through the binder's executor on each click of its view. The binder uses kind 0 for
 * survey choices and kind 1 for image imports; both run the same way.
 */
class ActionClickHandler(
    private val binder: ActionBinder,
    private val installationContext: InstallationContext,
    private val action: HasNextActionCandidates,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        binder.actionExecutor.execute(action, ActionBinder.buildActionParams(binder, installationContext))
    }
}
