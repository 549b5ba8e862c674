/*
 * Binds the end of a video to an action. Whenever the reader's MediaPlayer reports completion,
 * fresh parameters are built from the binder and installation context, and the action runs through
 * the binder's executor.
 */
package app.inapp.container

import android.media.MediaPlayer
import app.action.HasNextActionCandidates

/**
 * Runs [action] through the binder's executor each time the video of its reader view ends.
 */
class CompletionListener(
    private val binder: ActionBinder,
    private val installationContext: InstallationContext,
    private val action: HasNextActionCandidates
) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        binder.actionExecutor.execute(action, ActionBinder.buildActionParams(binder, installationContext))
    }
}
