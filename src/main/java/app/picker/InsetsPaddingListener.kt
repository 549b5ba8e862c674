/*
 * Applies window insets to a view as padding, with the mode given at construction choosing the
 * inset type mask and which edges are padded. Depending on the flag, the insets are then either
 * consumed or passed on to child views.
 */
package app.picker

import androidx.core.view.OnApplyWindowInsetsListener as r
import androidx.core.view.WindowInsetsCompat as v0_2
import android.view.View

class InsetsPaddingListener(private val consumeInsets: Boolean, private val mode: Int)
    : r {

    override fun onApplyWindowInsets(view: View, windowInsets: v0_2): v0_2 {
        when(mode) {
            0 -> {
                // Modes 0 and 1 differ only in the type mask passed to getInsets; both replace all
                // four paddings.
                val insets = windowInsets.getInsets(2)
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                return if(consumeInsets) v0_2.CONSUMED else windowInsets
            }
            1 -> {
                val insets = windowInsets.getInsets(135)
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                return if(consumeInsets) v0_2.CONSUMED else windowInsets
            }
            else -> {
                // Every mode other than 0 and 1 lands here and only replaces the top padding. The
                // view's existing left, right and bottom padding are kept.
                val insets = windowInsets.getInsets(129)
                view.setPadding(view.paddingLeft, insets.top, view.paddingRight, view.paddingBottom)
                return if(consumeInsets) v0_2.CONSUMED else windowInsets
            }
        }
    }

    /**
     * The no-argument form uses mode 1 and passes the insets on unconsumed.
     */
    constructor(): this(false, 1)
}
