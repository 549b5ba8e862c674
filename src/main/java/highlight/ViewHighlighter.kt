/*
 * Draws a magenta outline over every visible view below a group.
 */
package highlight

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup

/**
 * Debug help for template authors: outlines every view below a group, drawn in the group's
 * overlay so the layout itself is not changed.
 */
object ViewHighlighter {

    @JvmStatic
    fun highlight(group: ViewGroup) {
        val overlay = group.overlay
        // Clearing first removes the outlines of an earlier call, so repeated calls do not stack.
        overlay.clear()
        // The stroke width in pixels is the display density truncated to an integer, with a
        // minimum of 1. A density of 2.75 gives 2, and 0.75 gives 1.
        val strokeWidth = Math.max(1, (group.resources.displayMetrics.density).toInt())
        outline(group, group, strokeWidth)
    }

    private fun outline(root: ViewGroup, group: ViewGroup, strokeWidth: Int) {
        for (index in 0 until group.childCount) {
            val child = group.getChildAt(index)
            // INVISIBLE and GONE children are skipped, along with all of their descendants.
            if (child.visibility == View.VISIBLE) {
                // Sizes are read at call time, so views not yet laid out have zero size and get an
                // empty outline.
                val bounds = Rect(0, 0, child.width, child.height)
                // Converts the child's bounds into root coordinates, because every outline goes
                // into root's overlay however deep the child sits.
                root.offsetDescendantRectToMyCoords(child, bounds)
                val outline = GradientDrawable()
                outline.setColor(Color.TRANSPARENT)
                outline.setStroke(strokeWidth, Color.MAGENTA)
                outline.bounds = bounds
                root.overlay.add(outline)
                if (child is ViewGroup) {
                    outline(root, child, strokeWidth)
                }
            }
        }
    }
}
