/*
 * A FrameLayout that creates and attaches a full-size inner container for page content at
 * construction. It holds the presenter and the per-page maps for other code to fill. Each map is
 * also exposed under a second name that returns the same object.
 */
package singlepage

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.action.HasNextActionCandidates
import app.action.WaitAction
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import screen.ScreenActionHandler

/**
 * The view of a single-page container: the page content, its presenter, the page's video readers
 * by view id, the runnables of its delayed actions and the action run on back press.
 */
class PageContainerSinglePageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var presenter: ScreenActionHandler? = null

    /** Holds the inflated content of the page. */
    val contentContainer: FrameLayout = FrameLayout(context).also {
        // Added in the initializer, so the container is the first child and is drawn below any
        // view added later.
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** The action run on back press. */
    var currentAction: HasNextActionCandidates? = null

    /**
     * Keyed by view id, and values may be null. videoViews returns this same map, so a write
     * through either name is seen by both.
     */
    val viewsByKey = HashMap<Int, SolleVikVideoReaderView?>()
    val videoViews: HashMap<Int, SolleVikVideoReaderView?> get() = viewsByKey

    /**
     * Keys and values may be null. delayedRunnables returns this same map.
     */
    val cachedViews = HashMap<WaitAction?, Runnable?>()
    val delayedRunnables: HashMap<WaitAction?, Runnable?> get() = cachedViews
}
