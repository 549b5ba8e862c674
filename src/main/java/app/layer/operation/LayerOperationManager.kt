/*
 * Turns operation updates of one navigation flow into analytics events. Each tracking call pairs
 * two fresh snapshots. One is the placement request currently started, read from the app-wide
 * layer placement manager. The other is an operation layer that copies the flow's ids, the
 * operation's chain fields and the time since the flow started. Several accessors and builders are
 * only other names for the same values.
 */
package app.layer.operation

import app.analytics.AnalyticsTracker
import app.analytics2.LoginProvider
import app.analytics2.OperationLayer
import app.analytics2.PageLayer
import app.analytics2.PageLayout
import com.google.firebase.messaging.r
import flow.NavigationFlow
import sollevik.graph.AppInstance
import time.TimeManager

/**
 * Tracks the operations (purchases, logins, registrations, permission requests) started from the
 * pages of one navigation flow, each with its place in the flow and its operation chain.
 */
class LayerOperationManager(
    val navigationFlow: NavigationFlow,
    val analyticsTracker: AnalyticsTracker,
    private val timeManager: Lazy<TimeManager>,
    private val kind: Int
) {
    /**
     * These five properties return the two constructor values under other names and hold no state
     * of their own.
     */
    val flow: NavigationFlow get() = navigationFlow
    val layerNavigationFlow: NavigationFlow get() = navigationFlow
    val tracker: AnalyticsTracker get() = analyticsTracker
    val listener: AnalyticsTracker get() = analyticsTracker
    val analytics: AnalyticsTracker get() = analyticsTracker

    /** The placement request being shown, which every event of the flow carries. */
    val allLayersData: PageLayout
        get() = PageLayout(AppInstance.instance!!.layerPlacementManager.value.startedPlacementRequest!!)

    /**
     * Example: a flow started at 10_000 ms and read at 12_500 ms gives 2_500; the time manager is
     * created on first use.
     */
    fun elapsedMsSinceFlowStarted(): Long =
        timeManager.value.currentTimeMillis() - navigationFlow.startTimeMs

    /**
     * The flow comes in as a parameter, so that flow's own start time sets the elapsed field; the
     * tracking methods always pass this manager's flow.
     */
    fun createOperationLayer(navigationFlow: NavigationFlow, operation: r.Operation): OperationLayer =
        OperationLayer(
            navigationFlow.navigationPackId,
            navigationFlow.navigationGraphId,
            timeManager.value.currentTimeMillis() - navigationFlow.startTimeMs,
            navigationFlow.navigationFlowId,
            operation.operationChainId,
            operation.operationChainIndex,
            operation.operationChainOrigin,
            operation.operationChainOriginPageContainerId,
            operation.operationChainOriginPageId,
            operation.operationId,
            operation.operationOrigin
        )

    fun buildOperationLayer(navigationFlow: NavigationFlow, operation: r.Operation): OperationLayer =
        createOperationLayer(navigationFlow, operation)

    fun createOperationEvent(navigationFlow: NavigationFlow, operation: r.Operation): OperationLayer =
        createOperationLayer(navigationFlow, operation)

    fun operationLayerOf(navigationFlow: NavigationFlow, operation: r.Operation): OperationLayer =
        createOperationLayer(navigationFlow, operation)

    fun trackLoginSucceeded(operation: r.Operation, provider: LoginProvider) {
        // allLayersData uses not-null assertions, so it throws when there is no app instance or no
        // started placement request.
        analyticsTracker.onLoginSucceeded(allLayersData, createOperationLayer(navigationFlow, operation), provider)
    }

    fun trackLoginFailed(operation: r.Operation, provider: LoginProvider) {
        analyticsTracker.onLoginFailed(allLayersData, createOperationLayer(navigationFlow, operation), provider)
    }

    fun trackRegisterSucceeded(operation: r.Operation, provider: LoginProvider) {
        analyticsTracker.onRegisterSucceeded(allLayersData, createOperationLayer(navigationFlow, operation), provider)
    }

    fun trackRegisterFailed(operation: r.Operation, provider: LoginProvider) {
        analyticsTracker.onRegisterFailed(allLayersData, createOperationLayer(navigationFlow, operation), provider)
    }

    fun startLogin(operation: r.Operation, provider: LoginProvider) {
        // A start event and its outcome event carry the same operation ids but separate elapsed
        // times, each read when its call runs.
        analyticsTracker.onLoginStarted(allLayersData, createOperationLayer(navigationFlow, operation), provider)
    }

    fun linkAccount(operation: r.Operation, provider: LoginProvider) {
        // This is reported as a registration start, which pairs with trackRegisterSucceeded or
        // trackRegisterFailed.
        analyticsTracker.onRegisterStarted(allLayersData, createOperationLayer(navigationFlow, operation), provider)
    }

    /** The shown page of the flow is left for another page of its container. */
    fun onPageChanged(allLayersData: PageLayout, leftPage: PageLayer) {
        // Here the caller passes the placement snapshot, so no started request is needed.
        analyticsTracker.onPageDismissed(allLayersData, leftPage)
    }
}
