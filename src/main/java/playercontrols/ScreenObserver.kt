/*
 * A single Observer class whose id decides what the incoming value is and how the attached
 * PlayerView reacts. Id 0 handles an episode, 1 a timer state, 2 a player status, and any other id
 * a mute flag. Every branch casts activity.screen to PlayerView, so values must only arrive while
 * a screen is attached. The status branch switches view visibility and the presenter's hide
 * scheduling, then refreshes the episode title.
 */
package playercontrols

import android.view.View
import androidx.lifecycle.Observer
import app.observers.TimerState
import com.zalnomex.proto.project.R
import com.zalnomex.proto.project.a.child_zone.player.PlayerView
import episodes.EpisodeMetadata
import playback.PlayerStatus

class ScreenObserver(
    val activity: PlayerPresenter2,
    val id: Int
): Observer<Any?> {
    /**
     * differential is cast to the type expected for this id; a value of another type throws
     * ClassCastException.
     */
    override fun onChanged(differential: Any?) {
        when(id) {
            0 -> {
                val episode: EpisodeMetadata = differential as EpisodeMetadata
                val presenter: PlayerPresenter2 = activity
                presenter.showEpisodeTitle(episode)
                return
            }
            1 -> {
                val timerStatus = differential as TimerState
                val screen = activity.screen 
                val renderer: PlayerView = screen as PlayerView
                // This is the same rule updateControls(false) applies: only ENABLED or STARTED
                // turns the second icon on.
                val enabled: Boolean = (timerStatus == TimerState.ENABLED) || (timerStatus == TimerState.STARTED)
                renderer.setSecondIconState(enabled)
                return
            }
            2 -> {
                val status: PlayerStatus = differential as PlayerStatus
                // Statuses are handled by ordinal; any other status is rejected.
                when(status.ordinal) {
                    // Ordinal 1 shows the controls group and the next button, and hides the play
                    // button, the indicators, the loading group and both icons.
                    1 -> {
                        val screen = activity.screen 
                        val renderer: PlayerView = screen as PlayerView

                        val controls = renderer.controlsGroup
                        controls.setVisibility(View.VISIBLE)

                        val next = renderer.nextButton
                        next.setVisibility(View.VISIBLE)

                        val play = renderer.playPauseButton
                        play.setVisibility(View.GONE)

                        val presenter: PlayerPresenter2 = activity
                        presenter.hideIndicators()

                        val loading = renderer.loadingGroup
                        loading.setVisibility(View.GONE)

                        presenter.updateControls(true)
                        presenter.cancelHide()
                    }
                    // Ordinal 2 shows next and play with the play drawable, restores the icon
                    // states, and hides the controls and loading groups.
                    2 -> {
                        val screen = activity.screen 
                        val renderer: PlayerView = screen as PlayerView

                        val next = renderer.nextButton
                        next.setVisibility(View.VISIBLE)

                        val play = renderer.playPauseButton
                        play.setVisibility(View.VISIBLE)
                        play.setImageResource(R.drawable.play)

                        val presenter: PlayerPresenter2 = activity
                        presenter.updateControls(false)

                        val controls = renderer.controlsGroup
                        controls.setVisibility(View.GONE)

                        val loading = renderer.loadingGroup
                        loading.setVisibility(View.GONE)

                        // Both pending runnables are removed here: the scheduleHide timer and the
                        // auto-hide.
                        presenter.handler.removeCallbacks(presenter.hideControlsRunnable)
                        presenter.cancelHide()
                    }
                    // Ordinal 3 shows only the loading group and the next button; the controls,
                    // play button, indicators and icons are hidden.
                    3 -> {
                        val screen = activity.screen 
                        val renderer: PlayerView = screen as PlayerView

                        val loading = renderer.loadingGroup
                        loading.setVisibility(View.VISIBLE)

                        val next = renderer.nextButton
                        next.setVisibility(View.VISIBLE)

                        val controls = renderer.controlsGroup
                        controls.setVisibility(View.GONE)

                        val play = renderer.playPauseButton
                        play.setVisibility(View.GONE)

                        val presenter: PlayerPresenter2 = activity
                        presenter.hideIndicators()

                        presenter.updateControls(true)
                        presenter.cancelHide()
                    }
                    4 -> {
                        val presenter: PlayerPresenter2 = activity
                        // This restarts the anti-zapping window that isSessionExpired checks in
                        // onBackPressed.
                        presenter.lastActivityTime = presenter.delegate.currentTimeMillis()

                        val screen = activity.screen 
                        val renderer: PlayerView = screen as PlayerView

                        val play = renderer.playPauseButton
                        play.setVisibility(View.VISIBLE)

                        play.setImageResource(R.drawable.play)

                        val controls = renderer.controlsGroup
                        controls.setVisibility(View.GONE)

                        val loading = renderer.loadingGroup
                        loading.setVisibility(View.GONE)

                        val next = renderer.nextButton
                        next.setVisibility(View.GONE)

                        presenter.updateControls(true)
                        // This posts the 3 s hide. Without the overlay, the auto-hide is then run
                        // synchronously on this thread instead of being posted.
                        presenter.scheduleHide()

                        if (!presenter.isOverlayShowing()) {
                            presenter.cancelHide()
                            presenter.autoHideRunnable.run()
                        }
                    }
                    else -> {
                        throw IllegalStateException("Player Status not supported : $status")
                    }
                }
                // The title is re-evaluated after every handled status, because showEpisodeTitle
                // depends on the status; a null episode is skipped.
                val episode: EpisodeMetadata? = activity.player.currentEpisode.value as EpisodeMetadata?
                if (episode !== null) {
                    activity.showEpisodeTitle(episode)

                }
                return
            }
            else -> {
                // This branch covers every id other than 0 to 2; the presenter registers id 3 on
                // the mute flag.
                val muted = differential as Boolean
                val screen = activity.screen 
                val renderer: PlayerView = screen as PlayerView

                renderer.setFirstIconState(muted)

                return
            }
        }
    }
}
