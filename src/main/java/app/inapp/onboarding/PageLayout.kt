/*
 * Each page is built with every collaborator it uses. refreshState re-runs the page's input-image,
 * show-hide and survey-choice actions, and is reached from attach, executeActions and the three
 * listener fields. Page entry and exit go to the analytics tracker with a layer built from the
 * flow tracker's current navigation flow. Leaving a page is split into pausing its videos,
 * removing its pending callbacks and clearing isVisible, and each step can also be called under a
 * second name. The page view is always read as pager.first.
 */
package app.inapp.onboarding

import app.action.HasNextActionCandidates
import app.action.InputImageAction
import app.addon.MultiTypeDelegate
import app.action.SurveyChoiceAction
import app.action.NoOpSurveyAction as ShowHideWithInputsConditionsAction
import app.analytics.AnalyticsTracker
import app.analytics2.PageEvent
import app.analytics2.PageLayer
import app.analytics2.PageLayout as AllLayersData
import app.analytics2.RequestSource
import app.identifiers.UuidGenerator
import app.inapp.context.ActionExecutor
import app.inapp.context.ExecutionContext
import app.inputimage.InputImageActionHandler
import app.layer.operation.LayerOperationManager
import app.layers.PlacementRequest
import app.navigation.Page
import app.navigation.ScreenRule
import app.pagecontainer.ScreenListeners
import com.google.firebase.messaging.r
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import common.Dispatcher
import delegate.PageDelegate
import event.EventDispatcher
import input.InputInternalManager
import layer.Layer
import survey.SurveyInternalManager
import survey.SurveyInternalManagerImpl
import survey.SurveyInternalManagerListener

/**
 * The presenter of one page of a horizontal multi-page container: runs the page's actions, tracks
 * when the page is shown and hidden, and re-runs the actions that show stored state (inputs,
 * survey answers, imported images) when that state changes.
 */
class PageLayout(
    val pager: Dispatcher,
    val layer: Layer,
    val actions: List<HasNextActionCandidates>,
    val analyticsTracker: AnalyticsTracker,
    val stateStore: Any?,
    val actionExecutor: ActionExecutor,
    val observerRegistry: EventDispatcher,
    val layerEventBus: ScreenListeners,
    val inputInternalManager: InputInternalManager,
    val tracker: LayerOperationManager,
    val sessionManager: Any?,
    val eventManager: SurveyInternalManager,
    val containerId: String,
    val placementRequest: PlacementRequest,
    val page: Page,
    val pageContainer: ScreenRule,
    val uuidGenerator: UuidGenerator,
    val pageIndex: Int?,
    val embeddedUiEventSender: PageDelegate
) {
    /** Set while the page is the shown one; page events of a hidden indexed page are not sent. */
    var isVisible = false

    /**
     * These getters return constructor values or this object itself and hold no state of their
     * own; pageData builds a new PageEvent from page and containerId on every read.
     */
    val pagerController: Dispatcher get() = pager
    val executor: ActionExecutor get() = actionExecutor
    val pageEvents: PageLayout get() = this
    val container: PageLayout get() = this
    val pageListener: PageLayout get() = this
    val pageData: PageEvent get() = PageEvent(page.pageUuid, containerId, page.label)
    val pageState: PlacementRequest get() = placementRequest
    val pages: List<HasNextActionCandidates> get() = actions

    /** Re-runs the page's state actions when the state store tells of a change. */
    val stateListener: Runnable = Runnable { refreshState() }
    /**
     * Same as stateListener: any change reported here re-runs refreshState.
     */
    val layerListener: Runnable = Runnable { refreshState() }

    /** Told by the input store when an input image is imported or dropped. */
    val callbackRegistry: InputInternalManager get() = inputInternalManager
    val callback = InputImageActionHandler(this, 1)

    /** Told by the survey store when an answer of a question changes. */
    val pageChangeListener = SurveyInternalManagerListener { refreshState() }

    /**
     * A fresh context is built on every call, tying the run to this container and page.
     */
    fun createTrigger(source: RequestSource): ExecutionContext =
        ExecutionContext(containerId, page.pageUuid, r(uuidGenerator, source))

    fun createExecutionContext(source: RequestSource): ExecutionContext = createTrigger(source)

    /** Runs again, in the background, the actions that show stored state. */
    fun refreshState() {
        // Actions are visited in list order and only three types are handled. Input-image and
        // show-hide actions go back through the executor, survey choices update their view
        // directly, and any other action is skipped. The survey path reads pageView, so it needs
        // pager.first to be the page view.
        for (action in actions) {
            if (action is InputImageAction || action is ShowHideWithInputsConditionsAction) {
                // Each execution gets its own context, marked as a background request.
                actionExecutor.execute(action, createTrigger(RequestSource.BACKGROUND))
            } else if (action is SurveyChoiceAction) {
                // A choice's view shows whether the stored answer holds it.
                MultiTypeDelegate(pageView, 4).onSurveyChoice(action)
            }
        }
    }

    fun executeActions() {
        refreshState()
    }

    /** Called when the page view is attached: the stores are loaded before the state is shown. */
    fun attach() {
        // Only the input store is loaded here, before the actions that read it are re-run; the
        // survey store is read as it stands.
        inputInternalManager.ensureLoaded()
        refreshState()
    }

    fun onPageEnter(event: PageEvent) {
        // Enter and exit both wrap the same placementRequest in a new AllLayersData and build the
        // layer when the call is made, so the elapsed time reflects that moment.
        analyticsTracker.onPageDisplayed(AllLayersData(placementRequest), pageLayer(event))
    }

    fun onPageExit(event: PageEvent) {
        analyticsTracker.onPageDismissed(AllLayersData(placementRequest), pageLayer(event))
    }

    /** The page being left, as the flow tracker reports it. */
    val currentPage: PageLayer get() = pageLayer(pageData)

    /**
     * The cast happens on every read. If pager.first is any other view type, every method that
     * touches pageView throws ClassCastException.
     */
    private val pageView: PageContainerHorizontalMultiPagesPageView
        get() = pager.first as PageContainerHorizontalMultiPagesPageView

    /** Leaving the page: its video readers are paused. */
    fun stopActions(actions: List<HasNextActionCandidates>) {
        // Every value in typedPages is cast and paused. An entry of another type throws and stops
        // the loop.
        for (videoReader in pageView.typedPages.values) {
            (videoReader as SolleVikVideoReaderView).pauseVideo()
        }
    }

    /** Leaving the page: its wait actions that have not fired yet are called off. */
    fun cancelActions(actions: List<HasNextActionCandidates>) {
        // pageView is read once so that every removal targets the same view; removing a callback
        // that is not pending does nothing.
        val view = pageView
        for (pendingWait in view.pageRefs.values) {
            view.removeCallbacks(pendingWait as Runnable)
        }
    }

    /** Leaving the page: it is no longer the shown one. */
    fun disposeActions(actions: List<HasNextActionCandidates>) {
        isVisible = false
    }

    /**
     * These are the three leaving steps under second names: preparePages pauses videos, bindPages
     * cancels pending waits, and refreshPages clears visibility.
     */
    fun preparePages(actions: List<HasNextActionCandidates>) = stopActions(actions)

    fun bindPages(actions: List<HasNextActionCandidates>) = cancelActions(actions)

    fun refreshPages(actions: List<HasNextActionCandidates>) = disposeActions(actions)

    /** The page is left for the next one; the event payload of the step goes out as a custom event. */
    fun onNextPage(event: PageEvent, pageContainerUuid: String, eventPayload: String?) {
        // The exit is tracked first and always. A null payload sends no custom event.
        onPageExit(event)
        if (eventPayload != null) {
            analyticsTracker.onCustomEvent(AllLayersData(placementRequest), pageContainerUuid, eventPayload)
        }
    }

    /** The page is left for the previous one. */
    fun onPreviousPage(event: PageEvent, pageContainerUuid: String) {
        // Going back reports only the dismissal; no custom event is sent.
        onPageExit(event)
    }

    private fun pageLayer(event: PageEvent): PageLayer {
        // The flow is read once, so the pack, graph and flow ids come from the same flow.
        // Container uuid and page id come from the event, but the capabilities always come from
        // this page.
        val flow = tracker.navigationFlow
        return PageLayer(
            flow.navigationPackId,
            flow.navigationGraphId,
            tracker.elapsedMsSinceFlowStarted(),
            flow.navigationFlowId,
            event.pageContainerUuid,
            event.pageId,
            page.capabilities
        )
    }
}
