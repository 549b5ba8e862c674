/*
 * Forwards lifecycle start and stop to the pages inside a container, and variant decides how the
 * container is treated: 0 as a horizontal pager, any other value as a screen container view with a
 * presenter. In the pager path, start marks the page views ready, sets the pager state active and
 * passes the current position to each page action, while stop refreshes them and clears the flag.
 * In the screen path, start registers the presenter's listener, registry entry and action, starts
 * videos, posts delayed runnables and tracks a start event, and stop reverses each step.
 */
package app.pagecontainer

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.actions.ActionDispatcher
import app.analytics2.PageEvent
import screen.ScreenContainerView
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView

class PageLifecycleObserver(
  val container: ViewGroup,
  val context: Context,
  val variant: Int
) : DefaultLifecycleObserver {
  override fun onStart(owner: LifecycleOwner) {
    when (variant) {
      0 -> {
        // The cast throws ClassCastException if variant 0 is used with a container of another
        // type.
        val pagerView = container as HorizontalPagerView
        pagerView.primaryPage.notifyPageReady()
        pagerView.secondaryPage.notifyPageReady()
        pagerView.staticPageViews.forEach(PageContainerHorizontalMultiPagesPageView::notifyPageReady)
        pagerView.state.active = true
        pagerView.state.positionToPageViews.values.forEach { it.notifyPageReady() }
        val activity = context as Activity
        val position = pagerView.currentPosition
        (pagerView.actionsProvider.metadata as PageActions).actions.forEach { it.updateSelection(position) }
      }
      else -> {
        val screenContainerView = container as ScreenContainerView
        // With no presenter attached, the start step does nothing.
        screenContainerView.presenter?.let { presenter ->
          val activity = context as Activity
          val selectionHandler = presenter.selectionHandler
          val selectionListener = presenter.selectionListener
          val listeners = selectionHandler.listeners
          // The containment checks keep a repeated start from adding the same listener twice, and
          // the check below does the same for the action.
          if (!listeners.contains(selectionListener)) {
            listeners.add(selectionListener)
          }
          // The registry entry is added without such a check, so it depends on onStop removing it
          // before the next start.
          presenter.registry.entries.add(presenter.registryEntry)
          val actions = (presenter.dispatcher as ActionDispatcher).actions
          val pdfPageAction = presenter.pdfPageAction
          if (!actions.contains(pdfPageAction)) {
            actions.add(pdfPageAction)
          }
          presenter.update()
          val videoHost = presenter.videoHost
          for (view in (videoHost.view as ScreenContainerView).videoViews.values) {
            // Every entry in videoViews must be non-null, because the assertion throws otherwise.
            view!!.startVideo()
          }
          // Re-post the delayed runnables with their own delays
          val hostView = videoHost.view as ScreenContainerView
          for (trigger in hostView.delayedRunnables.keys) {
            val runnable = hostView.delayedRunnables[trigger]
            val delay = trigger!!.durationInMillis
            hostView.handler.postDelayed(runnable, delay)
          }
          val page = presenter.page
          val event = PageEvent(page.pageUuid, presenter.containerId, page.label)
          presenter.trackStart(event)
        }
      }
    }
  }

  override fun onStop(owner: LifecycleOwner) {
    when (variant) {
      0 -> {
        val pagerView = container as HorizontalPagerView
        pagerView.primaryPage.refreshPage()
        pagerView.secondaryPage.refreshPage()
        pagerView.staticPageViews.forEach(PageContainerHorizontalMultiPagesPageView::refreshPage)
        pagerView.state.active = false
        pagerView.state.positionToPageViews.values.forEach { it.refreshPage() }
        val activity = context as Activity
        (pagerView.actionsProvider.metadata as PageActions).actions.forEach { it.refresh() }
      }
      else -> {
        val screenContainerView = container as ScreenContainerView
        screenContainerView.presenter?.let { presenter ->
          val activity = context as Activity
          val videoHost = presenter.videoHost
          for (view in (videoHost.view as ScreenContainerView).videoViews.values) {
            view!!.pauseVideo()
          }
          val hostView = videoHost.view as ScreenContainerView
          for (trigger in hostView.delayedRunnables.keys) {
            val runnable = hostView.delayedRunnables[trigger]
            // Only the pending posts are cancelled. The runnables stay in the map, so the next
            // onStart can post them again.
            hostView.handler.removeCallbacks(runnable)
          }
          presenter.selectionHandler.listeners.remove(presenter.selectionListener)
          presenter.registry.entries.remove(presenter.registryEntry)
          (presenter.dispatcher as ActionDispatcher).actions.remove(presenter.pdfPageAction)
          val page = presenter.page
          val event = PageEvent(page.pageUuid, presenter.containerId, page.label)
          // Start and stop events are built the same way from the page, so both carry the same
          // page id, container id and label.
          presenter.trackStop(event)
        }
      }
    }
  }
}
