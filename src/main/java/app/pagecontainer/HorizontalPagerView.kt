/*
 * Builds its children only in bind(): the page delegate is pointed at this view, each fixed page
 * is rendered through showPage, and a PageContainerState becomes the pager's adapter. state is
 * lateinit and is created in bind(), so reading it before that call throws, and pages and
 * staticPageViews stay empty until then. A PageScrollListener built around this view is registered
 * on the pager. The progress spinner is added last and starts hidden.
 */
package app.pagecontainer

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import app.addon.MultiTypeDelegate
import app.navigation.MultiPageContainer
import app.navigation.Page
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view.PageContainerHorizontalMultiPagesViewPager
import delegate.PageDelegate
import layer.Layer

/**
 * Shows a horizontal multi-page container: the background page, the static page of each step, the
 * pager of the moving pages and the foreground page, stacked in that order.
 */
class HorizontalPagerView(context: Context) : FrameLayout(context) {

    /** Holds what runs on page moves, as PageScrollListener and PageLifecycleObserver read it. */
    class ActionsProvider(val metadata: Any)

    /** Holds one reference, as the close handler and the close listener read it. */
    class Ref(val ref: Any?)

    /** Handles a close of the container; its owner holds this view. */
    class CloseHandler(val owner: Ref)

    /**
     * Given a generated view id when it is created, and built as the SDK pager class so that the
     * pager property's cast back always succeeds.
     */
    val viewPager: ViewPager = PageContainerHorizontalMultiPagesViewPager(context, null).apply { id = View.generateViewId() }
    /**
     * The cast cannot fail, because viewPager is a val that is initialised to this concrete type.
     */
    internal val pager: PageContainerHorizontalMultiPagesViewPager get() = viewPager as PageContainerHorizontalMultiPagesViewPager
    /**
     * Foreground page; bind() adds it only when the container has a primary page, and only after
     * the pager, so it draws above the moving pages.
     */
    val primaryPage = PageContainerHorizontalMultiPagesPageView(context)
    /**
     * Background page; bind() adds it first when the container has a secondary page, so it lies
     * under every other child.
     */
    val secondaryPage = PageContainerHorizontalMultiPagesPageView(context)
    /**
     * Filled by bind() in static-page order; only the view at index 0 starts visible.
     */
    val staticPageViews = ArrayList<PageContainerHorizontalMultiPagesPageView>()
    val actionsProvider = ActionsProvider(PageActions())
    lateinit var state: PageContainerState
    var pages: List<Page> = emptyList()

    val currentPosition: Int get() = viewPager.currentItem

    /** Shown over the pages while an action waits for its result. */
    val progressView: View = ProgressBar(context).apply { visibility = View.GONE }
    val closeHandler = CloseHandler(Ref(this))

    /** Holds the holder of the activity that a close finishes; null when no activity hosts this view. */
    var closeListener: Ref? = (context as? Activity)?.let { Ref(Ref(it)) }

    /**
     * Builds every page of [pageContainer]. The moving pages are built by the pager adapter when
     * the pager needs them.
     */
    fun bind(pageContainer: MultiPageContainer, delegate: PageDelegate, viewDelegate: MultiTypeDelegate?) {
        // Set before any page is shown, so the delegate already refers to this view when showPage
        // receives it below.
        delegate.view = this
        pages = pageContainer.movingPages
        // Nothing is added for a container without a secondary page; when one exists it becomes
        // the bottom child.
        val background = pageContainer.secondaryPage
        if (background != null) {
            addView(secondaryPage)
            secondaryPage.showPage(Layer.STATIC, null, background, delegate)
        }
        pageContainer.staticPages.forEachIndexed { index, page ->
            val pageView = PageContainerHorizontalMultiPagesPageView(context)
            addView(pageView)
            pageView.showPage(Layer.STATIC, index, page, delegate)
            // With three static pages, for example, view 0 is VISIBLE and views 1 and 2 are GONE,
            // although all three are added to the layout.
            pageView.visibility = if (index == 0) View.VISIBLE else View.GONE
            staticPageViews.add(pageView)
        }
        // The adapter gets the moving pages and both delegates, and its staticPageViews list is
        // filled on the next line with the views built above.
        state = PageContainerState(viewDelegate, pages, delegate)
        state.staticPageViews.addAll(staticPageViews)
        // Added after the static pages and before the foreground, so it sits between them in
        // drawing order.
        addView(viewPager)
        viewPager.adapter = state
        viewPager.addOnPageChangeListener(PageScrollListener(this))
        // Skipped when the container has no primary page.
        val foreground = pageContainer.primaryPage
        if (foreground != null) {
            addView(primaryPage)
            primaryPage.showPage(Layer.STATIC, null, foreground, delegate)
        }
        // The step indicators of the pages laid over the pager follow the pager's moves.
        (staticPageViews + secondaryPage + primaryPage).forEach { page -> page.getStepIndicatorViews().forEach { it.setViewPager(viewPager) } }
        // Added last and centred, so while the spinner is visible it covers every page.
        addView(progressView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    companion object {
        /** Readies the container to close: the progress view is hidden. */
        fun prepareClose(container: HorizontalPagerView) {
            container.progressView.visibility = View.GONE
        }
    }
}
