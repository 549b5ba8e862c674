/*
 * Implements the page container callbacks for a multi-page onboarding flow by reaching into the
 * two views held by the IPC binder host. Its second slot is used as the multi-page page view and
 * its presenter. Its first slot is the sub-component whose container view owns the pager, the
 * progress view and close handling. Text lookup and URL opening go through the page view, and
 * advancing a page refreshes the presenter's pages before moving the pager one item forward.
 * Closing resolves the hosting activity and finishes it.
 */
package app.inapp.onboarding

import app.analytics2.OnBoardingEvent
import app.analytics2.PageLayout
import app.analytics2.ScreenEvent
import delegate.PageDelegate as PageContainerSubComponent
import app.pagecontainer.HorizontalPagerView as MultiPagesContainerView
import app.inapp.context.PageContainerCallbacks
import app.pagecontainer.HorizontalPagerView.Ref as ActivityRefHolder
import app.net.IpcBinderStub
import app.typeface.AppHelpers
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import java.util.ArrayList

class OnBoardingCallbacks(
    val host: IpcBinderStub
) : PageContainerCallbacks {

    override fun getTextOfView(id: Int): String {
        // The id must name a TextView inside the page view, and its text is returned as a plain
        // String.
        val textView = (this.host.second as PageContainerHorizontalMultiPagesPageView).findViewById<TextView>(id)
        val text = textView.text
        return text.toString()
    }

    override fun openUrl(url: String) {
        val view = this.host.second as PageContainerHorizontalMultiPagesPageView
        val context = view.getContext()
        // The view's context must be an Activity, or the cast throws.
        AppHelpers.openUrl(context as Activity, url)
    }

    override fun animateToNextPage(action: String, contentIds: ArrayList<Any?>, type: String, animationDurationMs: Int?) {
        val presenter = (this.host.second as PageContainerHorizontalMultiPagesPageView).presenter!!
        // The page layout is captured from the page state before the pages are prepared, bound and
        // refreshed. It is then passed to the tracker together with the current page.
        val pageLayout = PageLayout(presenter.pageState)
        val pagerController = presenter.pagerController
        pagerController.currentPosition()
        val pages = presenter.pages
        presenter.preparePages(pages)
        presenter.bindPages(pages)
        presenter.refreshPages(pages)
        presenter.tracker.onPageChanged(pageLayout, presenter.currentPage)
        val subComponent = pagerController.subComponent as PageContainerSubComponent
        (subComponent.containerView as MultiPagesContainerView).pager.setAnimationDurationMs(animationDurationMs)
        // The duration is set first so the following move uses it. The position is read after the
        // refresh; for example, position 2 moves the pager to item 3.
        val position = pagerController.currentPosition()
        (subComponent.containerView as MultiPagesContainerView).pager.setCurrentItem(position + 1)
    }

    /**
     * A step of the multi-page container is answered: the pager moves on to the next page, with
     * the question, its selected answers and the step's payload.
     */
    fun executeNext(questionId: String?, answers: List<String>?, eventPayload: String?, animationDurationMs: Int?) {
        // Null ids and payloads become empty strings, and a null answer list becomes an empty
        // ArrayList, before delegating.
        animateToNextPage(questionId ?: "", ArrayList<Any?>(answers.orEmpty()), eventPayload ?: "", animationDurationMs)
    }

    override fun setProgressVisible(isVisible: Boolean) {
        val container = (this.host.first as PageContainerSubComponent).containerView as MultiPagesContainerView
        val progress: View
        val visibility: Int
        if (isVisible) {
            progress = container.progressView
            visibility = View.VISIBLE
        } else {
            progress = container.progressView
            // GONE hides the progress view and also frees its layout space, unlike INVISIBLE.
            visibility = View.GONE
        }
        progress.setVisibility(visibility)
    }

    override fun closeOnBoarding(closeReason: ScreenEvent, finishAll: Boolean) {
        // Ordinals 2 and 12 both map to the skip event, while 0, 7, 11 and any other unlisted
        // ordinal map to OTHER.
        val page: OnBoardingEvent = when (closeReason.ordinal) {
            1 -> OnBoardingEvent.ON_BOARDING_BUY_COMPLETED
            2, 12 -> OnBoardingEvent.ON_BOARDING_SKIP_CLICKED
            3 -> OnBoardingEvent.ON_BOARDING_OFFER_PREMIUM_PASS_COMPLETED
            4 -> OnBoardingEvent.LOGIN_COMPLETED
            5 -> OnBoardingEvent.LOGIN_WITH_APPLE_COMPLETED
            6 -> OnBoardingEvent.LOGIN_WITH_FACEBOOK_COMPLETED
            8 -> OnBoardingEvent.REGISTER_COMPLETED
            9 -> OnBoardingEvent.REGISTER_WITH_APPLE_COMPLETED
            10 -> OnBoardingEvent.REGISTER_WITH_FACEBOOK_COMPLETED
            else -> OnBoardingEvent.OTHER
        }

        val subComponent = this.host.first as PageContainerSubComponent
        val container = subComponent.containerView as MultiPagesContainerView
        val closeHandler = container.closeHandler
        // The container is prepared for closing before its close listener is looked up.
        MultiPagesContainerView.prepareClose(container)
        val pageHandle = ((closeHandler.owner as ActivityRefHolder).ref as MultiPagesContainerView).closeListener
        // With no close listener, no activity is finished.
        if (pageHandle != null) {
            val activityRef = (pageHandle as ActivityRefHolder).ref as ActivityRefHolder
            val activity = activityRef.ref as PageContainerActivity
            if (finishAll) {
                // finishAffinity also finishes the activities below this one in the task that
                // share its affinity, whereas finish closes only this one.
                activity.finishAffinity()
            } else {
                activity.finish()
            }
        }
    }
}
