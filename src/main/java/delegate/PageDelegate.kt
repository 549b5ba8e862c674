/*
 * Sends an analytics event for an action inside a page's embedded UI. The presenter of the target
 * view supplies the placement request and the tracker. The tracker's current navigation flow
 * supplies the flow ids and the elapsed time. Together these build the NavigationEvent handed to
 * the analytics tracker.
 */
package delegate

import app.addon.MultiTypeDelegate
import app.analytics2.NavigationEvent
import app.analytics2.PageLayout as AllLayersData
import app.layer.operation.LayerOperationManager
import app.layers.PlacementRequest
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import singlepage.PageContainerSinglePageView

/**
 * Hands an object to a page and its helpers; kind names the pairing. Kind 0: [target] is the
 * container's LayerPresenter and [view] the HorizontalPagerView that holds the pages. Kind 4:
 * [target] is a page view. Kind 5: [target] is the page's IpcBinderStub, whose page view gets the
 * back-button action, the deferred wait actions and the video readers of the page. Any other kind
 * sending embedded UI events: [target] is a single-page view.
 */
class PageDelegate @JvmOverloads constructor(
    target: Any?,
    kind: Int,
    @JvmField var view: Any? = null
) : MultiTypeDelegate(target, kind) {
    /**
     * Read-only Kotlin access to view, which Java code can still write directly through its
     * JvmField.
     */
    val containerView: Any? get() = view

    /** Tells the analytics of an action done by an embedded UI of the page. */
    fun sendEmbeddedUiEvent(actionType: String, actionValue: String, pageContainerId: String, pageId: String?, embeddedUiId: String) {
        val placementRequest: PlacementRequest
        val tracker: LayerOperationManager
        // Kind 4 reads the multi-page view's presenter. Every other kind casts target to the
        // single-page view, so a target of any other type throws ClassCastException.
        if (kind == 4) {
            // The presenter must already be set on the view, or the !! throws
            // NullPointerException.
            val presenter = (target as PageContainerHorizontalMultiPagesPageView).presenter!!
            placementRequest = presenter.placementRequest
            tracker = presenter.tracker
        } else {
            val presenter = (target as PageContainerSinglePageView).presenter!!
            placementRequest = presenter.placementRequest
            tracker = presenter.tracker
        }
        // The ids and the elapsed time are read when the event is sent, so the event belongs to
        // whichever flow the tracker holds at that moment.
        val flow = tracker.navigationFlow
        tracker.analyticsTracker.onEmbeddedViewActionDone(
            AllLayersData(placementRequest),
            NavigationEvent(
                flow.navigationPackId,
                flow.navigationGraphId,
                flow.navigationFlowId,
                tracker.elapsedMsSinceFlowStarted(),
                pageContainerId,
                pageId,
                embeddedUiId
            ),
            actionType,
            actionValue
        )
    }
}
