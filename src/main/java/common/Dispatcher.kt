/*
 * Kind 12 walks a view tree and gathers the action of each outermost action view. Kind 6 reads the
 * current page through the delegate's HorizontalPagerView. isActive is set only by activate and
 * deactivate, separately from onActivated, which makes the page view visible.
 */
package common

import android.view.View
import android.view.ViewGroup
import app.action.HasNextActionCandidates
import app.pagecontainer.HorizontalPagerView
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikActionView
import delegate.PageDelegate

/**
 * Kind 12 collects the actions of a view tree. Kind 6 is the pager of one page of a multi-page
 * container: [first] is the page view and [second] the page's delegate, whose view is the pager.
 */
class Dispatcher(@JvmField val kind: Int, @JvmField val first: Any? = null, @JvmField val second: Any? = null) {

    /** Depth first, in child order; the actions of action views nested in action views are their next candidates. */
    fun collectActions(root: View): List<HasNextActionCandidates> {
        val actions = ArrayList<HasNextActionCandidates>()
        collect(root, actions)
        return actions
    }

    private fun collect(view: View, actions: MutableList<HasNextActionCandidates>) {
        // Returning here skips the action view's subtree, and a view that is both an action view
        // and a ViewGroup counts only as an action.
        if (view is SolleVikActionView) {
            actions.add(view.getAction())
            return
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                collect(view.getChildAt(i), actions)
            }
        }
    }

    /** The page's delegate; its view is the pager. */
    val holder: PageDelegate get() = second as PageDelegate

    val subComponent: PageDelegate get() = holder

    private val pagerView: HorizontalPagerView get() = holder.view as HorizontalPagerView

    var isActive = false
        private set

    /**
     * currentIndex and currentPosition both return this same value.
     */
    fun currentPageIndex(): Int = pagerView.currentPosition

    fun currentIndex(): Int = currentPageIndex()

    fun currentPosition(): Int = currentPageIndex()

    fun activate() {
        isActive = true
    }

    fun deactivate() {
        isActive = false
    }

    fun onActivated() {
        (first as View).visibility = View.VISIBLE
    }

    /**
     * Nothing is undone, so a page stays visible after deactivation.
     */
    fun onDeactivated() {}
}
