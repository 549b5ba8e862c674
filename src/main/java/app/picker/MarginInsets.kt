/*
 * Sets a view's margins each time insets are dispatched, as the fixed base margins from the
 * constructor plus the current insets, so repeated dispatches never accumulate. With topMargin 16
 * and a 48 px status bar, the top margin becomes 64.
 */
package app.picker

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps a view's layout margins and adds the status bar and cutout insets to them, so the view
 * clears the system bars by the margins the layout set.
 */
class MarginInsets(
    private val consumeInsets: Boolean,
    private val topMargin: Int,
    private val leftMargin: Int,
    private val rightMargin: Int,
    private val bottomMargin: Int
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Both inset types are requested in one mask, giving one Insets value that covers the
        // status bar and the cutout.
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout())
        val params = view.layoutParams
        // With other layout params the view is left alone, but the insets are still returned or
        // consumed below.
        if (params is ViewGroup.MarginLayoutParams) {
            params.setMargins(
                leftMargin + insets.left,
                topMargin + insets.top,
                rightMargin + insets.right,
                bottomMargin + insets.bottom
            )
            view.layoutParams = params
        }
        // Returning CONSUMED stops these insets from reaching the view's children.
        return if (consumeInsets) WindowInsetsCompat.CONSUMED else windowInsets
    }
}
