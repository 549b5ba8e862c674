/*
 * Presenter of a single-page container. It builds execution contexts for its container and page,
 * and sends page shown and hidden events carrying the current navigation flow. It also re-runs the
 * actions of type InputImageAction or ShowHideWithInputsConditionsAction. The plain runnable, the
 * input image handler and the survey listener all end in executeActions, so a change of images,
 * inputs or answers refreshes those actions. Every re-run gives each action a fresh context with
 * BACKGROUND as its source.
 */
package screen

import app.action.HasNextActionCandidates
import app.action.InputImageAction
import app.action.NoOpSurveyAction as ShowHideWithInputsConditionsAction
import app.analytics2.PageEvent
import app.analytics2.PageLayer
import app.analytics2.RequestSource
import app.identifiers.UuidGenerator
import app.inapp.context.ActionExecutor
import app.inapp.context.ExecutionContext
import app.layer.operation.LayerOperationManager
import app.layers.PlacementRequest
import app.navigation.Page
import com.google.firebase.messaging.r
import delegate.PageDelegate
import event.EventDispatcher
import input.InputInternalManager
import app.inputimage.InputImageActionHandler
import singlepage.PageContainerSinglePageView
import survey.SurveyInternalManager
import survey.SurveyInternalManagerListener

/**
 * The presenter of a single-page screen: runs the screen's actions and re-runs, in the background,
 * the actions that show stored state (imported images, inputs) when that state changes.
 */
class ScreenActionHandler(
    val actionExecutor: ActionExecutor,
    val actions: List<HasNextActionCandidates>,
    val containerId: String,
    val page: Page,
    val uuidGenerator: UuidGenerator,
    val placementRequest: PlacementRequest,
    val tracker: LayerOperationManager,
    val embeddedUiEventSender: PageDelegate,
    val selectionHandler: EventDispatcher,
    val registry: InputInternalManager,
    val dispatcher: SurveyInternalManager
) {
    /** The view this presenter drives; its video readers and delayed runnables follow the screen's lifecycle. */
    var view: PageContainerSinglePageView? = null
    /**
     * Returns this handler itself, as singlePageContainer does, for callers that ask for it under
     * that name.
     */
    val videoHost: ScreenActionHandler get() = this

    /** Re-runs the state actions when the state store tells of a change. */
    val selectionListener: Runnable = Runnable { update() }

    /** Told by the input store when an input image is imported or dropped. */
    val registryEntry = InputImageActionHandler(this, 2)

    /** Told by the survey store when an answer of a question changes. */
    val pdfPageAction = SurveyInternalManagerListener { update() }

    /**
     * The shared entry point of all three listeners.
     */
    fun update() = executeActions()

    val executor: ActionExecutor get() = actionExecutor
    val singlePageContainer: ScreenActionHandler get() = this

    /**
     * Built anew for each call, so each executed action gets its own context from containerId, the
     * page's uuid and the given source.
     */
    fun createExecutionContext(source: RequestSource): ExecutionContext =
        ExecutionContext(containerId, page.pageUuid, r(uuidGenerator, source))

    /** The page is shown: its display is sent with the flow it belongs to. */
    fun trackStart(event: PageEvent) {
        // allLayersData is read at the time of the call, so the event carries the layers present
        // when the page is shown.
        tracker.analyticsTracker.onPageDisplayed(tracker.allLayersData, pageLayer(event))
    }

    /** The page is hidden: sent the same way as [trackStart]. */
    fun trackStop(event: PageEvent) {
        tracker.analyticsTracker.onPageDismissed(tracker.allLayersData, pageLayer(event))
    }

    private fun pageLayer(event: PageEvent): PageLayer {
        // Flow ids come from the tracker's current flow and the elapsed time from its flow start,
        // so an event sent later carries a larger value. The container uuid and page id come from
        // the event, and the capabilities come from this page.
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

    fun executeActions() {
        // Actions run in list order; an action of any other type is never run by update.
        for (action in actions) {
            if (action is InputImageAction || action is ShowHideWithInputsConditionsAction) {
                actionExecutor.execute(action, createExecutionContext(RequestSource.BACKGROUND))
            }
        }
    }
}
