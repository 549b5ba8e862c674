/*
 * Collects every SolleVikVideoReaderView in a view tree by a depth-first, pre-order walk that adds
 * each match before visiting its children.
 */
package viewtree

import android.view.View
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView

object CrashShieldState {

    /** Every video reader view of the tree, the root included, depth first. */
    @JvmStatic
    fun findVideoReaderViews(root: View): List<SolleVikVideoReaderView> {
        val views = ArrayList<SolleVikVideoReaderView>()
        find(root, views)
        return views
    }

    private fun find(view: View, views: MutableList<SolleVikVideoReaderView>) {
        // A reader view that is itself a ViewGroup is still searched below.
        if (view is SolleVikVideoReaderView) {
            views.add(view)
        }
        if (view is ViewGroup) {
            // For example, a root holding reader A and then a group holding reader B yields [A,
            // B].
            for (i in 0 until view.childCount) {
                find(view.getChildAt(i), views)
            }
        }
    }
}
