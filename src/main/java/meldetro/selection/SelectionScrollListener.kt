/*
 * Watches scrolling on one of three selection lists. kind tells which view type target is and
 * which presenter type is reached through that view. On a user drag the presenter's metadata
 * player is stopped, so a preview for the focused item ends as soon as the list is moved by hand.
 */
package meldetro.selection

import androidx.recyclerview.widget.RecyclerView
import meldetro.seasonselection.SeasonSelectionPresenter
import app.meldetro.adapter.SerieSelectionPresenter
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_episode.EarlyChildhoodEpisodeSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_season.EarlyChildhoodSeasonSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_serie.EarlyChildhoodSerieSelectionView

// kind 0, 1 and 2 stop the preview when the user starts dragging; kind 3 drives a fast scroller
class SelectionScrollListener(val target: Any, val kind: Int) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (kind) {
            // Only SCROLL_STATE_DRAGGING stops playback; the settling and idle states, including
            // those after a programmatic smoothScrollToPosition, leave the preview running.
            0 -> if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                ((target as EarlyChildhoodEpisodeSelectionView).presenter as EpisodeSelectionPresenter).metadataPlayer.stop()
            }
            1 -> if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                ((target as EarlyChildhoodSeasonSelectionView).presenter as SeasonSelectionPresenter).metadataPlayer.stop()
            }
            2 -> if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                ((target as EarlyChildhoodSerieSelectionView).presenter as SerieSelectionPresenter).metadataPlayer.stop()
            }
            else -> {
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            else -> {
            }
        }
    }
}
