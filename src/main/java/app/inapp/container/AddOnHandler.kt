/*
 * Declares the three hooks a page view gives the action binder. The binder hands over the back
 * action, deferred wait actions with their execution context, and the video reader views, and the
 * implementer decides when each one runs.
 */
package app.inapp.container

import app.action.HasNextActionCandidates
import app.action.WaitAction
import app.inapp.context.ExecutionContext
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView

/**
 * What the page view offers the action binder: the back-button action, deferred wait actions and
 * the video readers to start.
 */
interface AddOnHandler {
    fun setAction(action: HasNextActionCandidates)

    fun schedule(delayedAction: WaitAction, executionContext: ExecutionContext)

    fun registerVideoReader(solleVikVideoReaderView: SolleVikVideoReaderView)
}
