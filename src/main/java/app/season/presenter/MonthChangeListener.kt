/*
 * Runs after every layout pass of the observed tree and decides whether an episode row's more/less
 * toggle is visible. It reads the synopsis view's laid-out lines and does nothing until that view
 * has a layout.
 */
package app.season.presenter

import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import com.zalnomex.proto.project.a.parent_zone.library.season_details.SeasonDetailsEpisodeRowView

/**
 * Layout listener of an episode row's synopsis: the more/less toggle is shown only when the
 * synopsis has more lines than the collapsed row shows, or while the row is expanded.
 */
class MonthChangeListener(private val view: SeasonDetailsEpisodeRowView, private val kind: Int) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        view.apply {
            val layout = synopsisView.layout ?: return
            // A layout cut at the collapsed line count ends before the end of the text.
            val cut = layout.lineCount > 0 && layout.getLineEnd(layout.lineCount - 1) < synopsisView.text.length
            // For example, with maxLines 3, a 3-line layout that ends at char 120 of a 150-char
            // synopsis is cut, so the toggle shows.
            toggleView.isVisible = expanded || layout.lineCount > synopsisView.maxLines || cut
        }
    }
}
