/*
 * Adds each scroll's dy to scrollY as the list's running vertical offset and hands the total to a
 * ToolbarFader; dy 30 then 40 gives 70.
 */
package app.parentzone.library

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

class ToolbarScrollListener : RecyclerView.OnScrollListener {

    var scrollY: Int
    val fader: ToolbarFader

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrollY += dy
        fader.updateToolbarAlpha(scrollY)
    }

    constructor(toolbar: Toolbar) : super() {
        this.scrollY = 0
        this.fader = ToolbarFader(toolbar)
    }
}
