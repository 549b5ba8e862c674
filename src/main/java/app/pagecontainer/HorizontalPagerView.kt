package app.pagecontainer

import android.content.Context
import android.view.View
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

    val viewPager: ViewPager = PageContainerHorizontalMultiPagesViewPager(context, null).apply { id = View.generateViewId() }
    internal val pager: PageContainerHorizontalMultiPagesViewPager get() = viewPager as PageContainerHorizontalMultiPagesViewPager
    val primaryPage = PageContainerHorizontalMultiPagesPageView(context)
    val secondaryPage = PageContainerHorizontalMultiPagesPageView(context)
    val staticPageViews = ArrayList<PageContainerHorizontalMultiPagesPageView>()
    val actionsProvider = ActionsProvider(PageActions())
    lateinit var state: PageContainerState
    var pages: List<Page> = emptyList()

    val currentPosition: Int get() = viewPager.currentItem

    /**
     * Builds every page of [pageContainer]. The moving pages are built by the pager adapter when
     * the pager needs them.
     */
    fun bind(pageContainer: MultiPageContainer, delegate: PageDelegate, viewDelegate: MultiTypeDelegate?) {
        delegate.view = this
        pages = pageContainer.movingPages
        val background = pageContainer.secondaryPage
        if (background != null) {
            addView(secondaryPage)
            secondaryPage.showPage(Layer.STATIC, null, background, delegate)
        }
        pageContainer.staticPages.forEachIndexed { index, page ->
            val pageView = PageContainerHorizontalMultiPagesPageView(context)
            addView(pageView)
            pageView.showPage(Layer.STATIC, index, page, delegate)
            pageView.visibility = if (index == 0) View.VISIBLE else View.GONE
            staticPageViews.add(pageView)
        }
        state = PageContainerState(viewDelegate, pages, delegate)
        state.staticPageViews.addAll(staticPageViews)
        addView(viewPager)
        viewPager.adapter = state
        viewPager.addOnPageChangeListener(PageScrollListener(this))
        val foreground = pageContainer.primaryPage
        if (foreground != null) {
            addView(primaryPage)
            primaryPage.showPage(Layer.STATIC, null, foreground, delegate)
        }
        // The step indicators of the pages laid over the pager follow the pager's moves.
        (staticPageViews + secondaryPage + primaryPage).forEach { page -> page.getStepIndicatorViews().forEach { it.setViewPager(viewPager) } }
    }
}
