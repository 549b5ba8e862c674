package app.parentzone.garvenex

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.roundToInt

import androidx.recyclerview.widget.RecyclerView.ItemDecoration as DividerOffsetItemDecoration
import androidx.recyclerview.widget.RecyclerView.State as RecyclerState

/**
 * A divider offset item decoration which is able to draw a higher quality (i.e rounded) divider item decoration that is
 * inset on both sides by a configurable amount.
 */
class ChildProfileDividerDecoration(
    private val horizontalInset: Int,
    private val bounds: Rect,
    private val paint: Paint
) : DividerOffsetItemDecoration() {

    /**
     * Take the [canvas] object from the provided [onDraw] in order to draw the divider along with the correct
     * horizontal insets.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerState) {
        // Saved so the clip rect set below is undone by restore.
        canvas.save()

        val left: Int
        val right: Int

        // With clipToPadding, dividers stay inside the padding and are inset from it; otherwise
        // the inset is measured from the view edges.
        if (parent.clipToPadding) {
            left = parent.paddingLeft + horizontalInset
            right = parent.width - parent.paddingRight - horizontalInset
            canvas.clipRect(
                left, parent.paddingTop, right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = horizontalInset
            right = parent.width - horizontalInset
        }

        // skipping first and last child as we need to draw divider between items only
        for (i in 1 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)

            // Adding translationY lets dividers follow items while they move.
            val bottom = bounds.bottom + child.translationY.roundToInt()
            // The divider is 1 px tall. For example, a bottom of 120 gives a top of 119.
            val top = bottom - 1

            canvas.drawRoundRect(
                left.toFloat(),
                top.toFloat(),
                right.toFloat(),
                bottom.toFloat(),
                10f,
                10f,
                paint
            )
        }

        canvas.restore()
    }
}
