/*
 * Handles three kinds of user action inside a horizontal multi-page onboarding container and
 * passes every other action to the ActionExecutor base class. Event actions run their candidates,
 * tear down the current page's actions, tell the page listener to go next and then jump the pager
 * to its last page. Answer actions work out a question id, record the chosen survey answers and
 * hand off to nextActionExecutor.executeNext. Retry actions step the pager back by one page. Event
 * and retry actions reach the current page through nextActionExecutor.host.target, which must be a
 * PageContainerHorizontalMultiPagesPageView with a non-null pageLayout.
 */
package app.inapp.onboarding

import android.app.Activity
import android.view.ViewGroup
import app.action.AnswerAction
import app.action.EventAction
import app.action.HasNextActionCandidates
import app.action.RetryAction
import app.action.SurveyChoiceAction
import app.analytics.AnalyticsTracker
import app.sollevik.AdsRewardDelegates as AdsRewardDelegate
import app.analytics2.ImageLoader
import app.analytics2.PageEvent
import app.analytics2.RequestSource
import app.zenrira.DistantAssetTracker
import app.config2.DynamicConfigSyncManager
import app.config4.BaseConfig
import app.identifiers.UuidGenerator
import imageimport.ImageImporter
import input.InputInternalManager as ImageRepository
import app.inapp.context.ActionExecutor
import app.inapp.context.DrawableLoader
import app.inapp.context.ExecutionContext
import app.inapp.event.ActionCandidateSelector
import app.action.ActionResolver as InAppProvider
import app.keyboard.KeyboardManager
import flow.LayerNavigationFlowManager
import app.layer.operation.LayerOperationManager
import mainthread.MainThreadPost
import app.network.NetworkManager
import onboarding.OnBoardingManager
import app.pagecontainer.HorizontalPagerView
import app.pagecontainer.PageContainerState
import delegate.PageDelegate as PagerHolder
import app.permission.PermissionManager
import app.layers.PlacementRequest
import sollevik.graph.AppInstance as ServiceLocator
import app.session.SessionController
import app.addon.MultiTypeDelegate
import survey.SurveyInternalManager
import survey.SurveyInternalManagerImpl
import workerthread.WorkerThreadManager
import time.TimeManager
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView

/**
 * Most dependencies go straight to the ActionExecutor base; addOn is wrapped in a
 * MultiTypeDelegate, and the image importer is read from ServiceLocator.instance, which must
 * already be set or the !! throws while constructing.
 */
class HorizontalPageContainer(
    activity: Activity,
    accountDelegate: SessionController,
    actionPrioritizer: ActionCandidateSelector,
    addOn: OnBoardingCallbacks,
    adsRewardDelegate: AdsRewardDelegate,
    baseConfig: BaseConfig,
    billingDelegate: DrawableLoader,
    container: ViewGroup,
    distantAssetPerformanceTrackingManager: DistantAssetTracker,
    keyboardManager: KeyboardManager,
    imageLoader: ImageLoader,
    inputInternalManager: ImageRepository,
    inAppProvider: InAppProvider,
    onBoardingManager: OnBoardingManager,
    layerNavigationFlowManager: LayerNavigationFlowManager,
    layerOperationManager: LayerOperationManager,
    mainThreadPost: MainThreadPost,
    networkManager: NetworkManager,
    workerThreadManager: WorkerThreadManager,
    listener: AnalyticsTracker,
    permissionManager: PermissionManager,
    timeManager: TimeManager,
    uuidManager: UuidGenerator,
    surveyInternalManager: SurveyInternalManager,
    nextActionExecutor: OnBoardingCallbacks,
    dynamicConfigurationSynchronizationManager: DynamicConfigSyncManager,
    placementRequest: PlacementRequest,
    pageContainerUuid: String,
) : ActionExecutor(activity, accountDelegate, actionPrioritizer, MultiTypeDelegate(addOn, 5), adsRewardDelegate, baseConfig, billingDelegate, container, distantAssetPerformanceTrackingManager, imageLoader, ServiceLocator.instance!!.inputImageImportActivityManager.value as ImageImporter, inputInternalManager, inAppProvider, onBoardingManager, layerNavigationFlowManager, layerOperationManager, mainThreadPost, networkManager, workerThreadManager, listener, permissionManager, timeManager, uuidManager, surveyInternalManager, dynamicConfigurationSynchronizationManager, placementRequest, pageContainerUuid) {

    // Kept here because the base constructor does not receive the keyboard manager.
    private val keyboardManager: KeyboardManager = keyboardManager
    // Serves both as the source of the host page view and as the receiver of executeNext after an
    // answer.
    private val nextActionExecutor: OnBoardingCallbacks = nextActionExecutor

    override fun executeAction(action: HasNextActionCandidates, executionContext: ExecutionContext) {
        when (action) {
            is EventAction -> {
                // Candidates run first, so they see the page before its actions are stopped and
                // the pager moves.
                executeNextActionCandidates(action, action.getNextActionCandidates(), executionContext)
                keyboardManager.hideKeyboard(activity)
                val eventPayload = action.eventPayload
                val host = nextActionExecutor.host
                // If the host target is another view type the cast throws, and a null pageLayout
                // throws at the !!.
                val pageLayout = (host.target as PageContainerHorizontalMultiPagesPageView).pageLayout!!
                val pageEvent = PageEvent(pageLayout.pageData)
                val pagerController = pageLayout.pagerController
                pagerController.currentIndex()
                val actions = pageLayout.actions
                // The same action list is stopped, cancelled and then disposed, in that order,
                // before the page changes.
                pageLayout.stopActions(actions)
                pageLayout.cancelActions(actions)
                pageLayout.disposeActions(actions)
                // The listener hears about the next page before the pager scrolls, so it reads the
                // page data of the page being left.
                pageLayout.pageListener.onNextPage(pageEvent, pageLayout.containerId, eventPayload)
                // Moves the pager to its last page
                val viewPager = ((pagerController.holder as PagerHolder).view as HorizontalPagerView).viewPager
                val adapter = viewPager.adapter!!
                // The target is the last static page. For example, with four static page views the
                // pager goes to index 3.
                viewPager.setCurrentItem((adapter as PageContainerState).staticPageViews.size - 1)
            }
            is AnswerAction -> {
                val answerActionCandidates = action.getNextActionCandidates()
                // Candidates run before the question id is resolved, whichever branch follows.
                executeNextActionCandidates(action, answerActionCandidates, executionContext)
                // Without its own question id, the action takes the one of its first survey choice candidate
                val questionId = action.questionId
                    ?: (answerActionCandidates.firstOrNull { it is SurveyChoiceAction } as SurveyChoiceAction?)?.let { it.question.id }
                val targetPageIndex = action.targetPageIndex
                val eventPayload = action.eventPayload
                if (questionId != null) {
                    // Reads the answer ids currently selected for this question. The cast ties
                    // this path to SurveyInternalManagerImpl.
                    val answers = (surveyInternalManager as SurveyInternalManagerImpl).selectedAnswerIds(questionId)
                    // The operation is tagged as user-initiated and wrapped in a layer for the
                    // current navigation flow, so the tracked answers are filed under that flow's
                    // id.
                    val operation = executionContext.operationFactory.createOperation(executionContext, RequestSource.USER)
                    val navigationFlow = layerOperationManager.navigationFlow
                    val operationLayer = layerOperationManager.buildOperationLayer(navigationFlow, operation)
                    layerOperationManager.tracker.trackSurveyAnswers(navigationFlow.flowId, operationLayer, questionId, answers)
                    // In this branch the keyboard is not hidden before handing off; only the
                    // branch without a question id hides it.
                    nextActionExecutor.executeNext(questionId, answers, eventPayload, targetPageIndex)
                } else {
                    keyboardManager.hideKeyboard(activity)
                    // With no question id, the handoff passes null question and answers but keeps
                    // the payload and target page index.
                    nextActionExecutor.executeNext(null, null, eventPayload, targetPageIndex)
                }
            }
            is RetryAction -> {
                keyboardManager.hideKeyboard(activity)
                val pageLayout = (nextActionExecutor.host.target as PageContainerHorizontalMultiPagesPageView).pageLayout!!
                val pagerController = pageLayout.pagerController
                var index = pagerController.currentIndex()
                // Going back needs a page before the current one, so on page 0 this throws instead
                // of scrolling.
                if (index <= 0) throw IllegalStateException("Try to do previous action on first page")
                val pageEvent = PageEvent(pageLayout.pageData)
                val actions = pageLayout.actions
                pageLayout.stopActions(actions)
                pageLayout.cancelActions(actions)
                pageLayout.disposeActions(actions)
                // The previous-page notification carries no payload, unlike onNextPage.
                pageLayout.pageListener.onPreviousPage(pageEvent, pageLayout.containerId)
                // From index 2, for example, the pager is sent to index 1.
                index--
                val holder = pagerController.holder as PagerHolder
                if (index < 0) throw IllegalStateException("Cannot scroll to $index")
                (holder.view as HorizontalPagerView).viewPager.setCurrentItem(index)
            }
            else -> super.executeAction(action, executionContext)
        }
    }

}
