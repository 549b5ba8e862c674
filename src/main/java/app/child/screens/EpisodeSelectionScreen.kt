/*
 * Presents the episode selection view as a screen and attaches its presenter between start and
 * stop. show and hide fade over 300 ms when inTransition is set and otherwise switch visibility at
 * once. A back press while the view is visible sets the flag only around the pop, so that exit
 * fades.
 */
package app.child.screens

import android.view.View
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_episode.EarlyChildhoodEpisodeSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity
import meldetro.selection.EpisodeSelectionContract
import meldetro.selection.EpisodeSelectionPresenter

class EpisodeSelectionScreen(val presenter : EpisodeSelectionPresenter, view: EarlyChildhoodEpisodeSelectionView) : ScreenHolder(view) {
	var inTransition = false

	override fun show() {
		if (inTransition) {
			screenView.animate().setDuration(300).alpha(1f).withStartAction { screenView.visibility = View.VISIBLE }.start()
		} else {
			// Alpha is reset because a faded hide leaves the view at alpha 0; without it the view
			// would turn visible but stay transparent.
			screenView.alpha = 1f
			screenView.visibility = View.VISIBLE
		}
	}

	override fun hide() {
		if (inTransition) {
			screenView.animate().setDuration(300).alpha(0f).withEndAction { screenView.visibility = View.INVISIBLE }.start()
		} else {
			screenView.visibility = View.INVISIBLE
		}
	}

	override fun start() {
		super.start()
		presenter.attach(screenView as EpisodeSelectionContract)
	}

	override fun stop() {
		super.stop()
		presenter.detach(screenView as EpisodeSelectionContract)
	}

	override fun onBackPressed(): Boolean =
			if (screenView.visibility == View.VISIBLE) {
				val activity = (presenter.delegate as EarlyChildhoodZoneActivity)
				val holder = activity.episodeSelectionScreenHolder
				// leave the screen with the fade animation
				holder.inTransition = true
				activity.popScreen(holder)
				holder.inTransition = false
				true
			} else {
				false
			}
}
