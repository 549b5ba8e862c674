package app.action

import app.inapp.event.ActionCandidate
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import filter.ActionFilter

/**
 * Tracks the loading of the video of [videoView] as a distant asset.
 */
internal class TrackVideoLoadAction(
    priority: Int,
    val videoView: SolleVikVideoReaderView,
    nextActionCandidates: List<ActionCandidate>,
    actionFilter: ActionFilter
) : ActionCandidate(priority, nextActionCandidates, actionFilter)
