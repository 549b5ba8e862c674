/*
 * Turns the end of a seek-bar drag into one seek of the player, to the thumb's position as a
 * fraction of the bar.
 */
package playercontrols

import android.widget.SeekBar
import com.zalnomex.proto.project.a.child_zone.player.PlayerView

/**
 * Seeks the player to where the child lets go of the seek bar.
 */
class PlayerSeekBarListener(private val view: PlayerView) : SeekBar.OnSeekBarChangeListener {
    /**
     * Left empty so that dragging does not seek at each step; only letting go seeks.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val presenter = view.presenter as PlayerPresenter2
        // Float division gives the fraction: progress 30 of max 120 seeks to 0.25 rather than
        // truncating to 0.
        presenter.player.seekTo(seekBar.progress.toFloat() / seekBar.max)
    }
}
