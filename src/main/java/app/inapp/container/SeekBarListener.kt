/*
 * Keeps a survey answer in step with a seek bar. Every progress change builds fresh parameters and
 * runs the action through the binder's executor, whether the user moved the bar or code set it,
 * since fromUser is not checked. Touch start and stop do nothing.
 */
package app.inapp.container

import android.widget.SeekBar
import app.action.HasNextActionCandidates

/**
 * Runs the survey seek bar [action] through the binder's executor on every progress change, so the
 * stored answer follows the bar.
 */
class SeekBarListener(
    private val binder: ActionBinder,
    private val installationContext: InstallationContext,
    private val action: HasNextActionCandidates
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        binder.actionExecutor.execute(action, ActionBinder.buildActionParams(binder, installationContext))
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
