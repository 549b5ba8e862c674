/*
 * Adds horizontal margins to season cells in a grid according to their column; every other view
 * type gets no offsets from this decoration.
 */
package app.parentzone.library

import com.zalnomex.proto.project.a.R
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.parent_zone.library.LibraryFragment
import com.zalnomex.proto.project.a.parent_zone.library.SeasonCellView

class SeasonSpacingDecoration(fr: LibraryFragment, columns: Int) : RecyclerView.ItemDecoration() {

    val spaceFromStart = fr.resources.getDimensionPixelSize(R.dimen.library_season_space_from_start)
    val spacePage = fr.resources.getDimensionPixelSize(R.dimen.library_season_space_page)
    val spaceBetweenCells = fr.resources.getDimensionPixelSize(R.dimen.library_season_space_between_cells)
    val columns = columns

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (view is SeasonCellView) {
            val itemPosition = parent.getChildAdapterPosition(view)
            // A view being removed or not yet bound has no adapter position, so its outRect is
            // left as it came in.
            if (itemPosition == RecyclerView.NO_POSITION) {
                return
            }

            // The column comes from the adapter position. With 3 columns, position 0 is left and
            // gets spaceFromStart then spacePage, 1 is in the middle and gets spaceBetweenCells on
            // both sides, and 2 is right and mirrors the left. columns must be above 0, and with 1
            // column every cell counts as left.
            val isLeft = itemPosition % columns == 0
            val isRight = (itemPosition % columns) == columns-1
            if (isLeft) {
                outRect.left = spaceFromStart
                outRect.right = spacePage
            } else  {
                if (isRight) {
                    outRect.left = spacePage
                    outRect.right = spaceFromStart
                } else {
                   outRect.right = spaceBetweenCells
                   outRect.left = spaceBetweenCells
                }
            }

        }
    }
}
