/*
 * Binds the actions of one step in a horizontally paged onboarding container to its views. It
 * extends ActionBinder with handling for dialog, event, answer and retry actions and defers every
 * other action to the parent. Event, answer and retry buttons get a ButtonClickListener with types
 * 0, 1 and 2, whose clicks come back through createActionContext and the inherited actionExecutor.
 * Answer and retry actions on the submit button go to the add-on instead. Dialog actions register
 * their target view as a child view of the add-on's page view.
 */
package app.inapp.onboarding

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.action.HasNextActionCandidates as Action
import app.action.AnswerAction
import app.action.EventAction
import app.action.RetryAction
import app.action.ShowDialogAction
import app.inapp.container.AddOnHandler as AddOn
import app.analytics2.OnBoardingError
import app.analytics2.RequestSource
import app.net.IpcBinderStub
import app.config2.DynamicConfigSyncManager
import app.analytics.AnalyticsTracker as PageContainerViewHost
import app.identifiers.UuidGenerator
import app.inapp.container.ActionBinder
import app.inapp.container.InstallationContext
import app.inapp.context.ActionExecutor
import app.inapp.context.ExecutionContext
import input.InputInternalManager as ImageRepository
import app.layer.operation.LayerOperationManager
import app.log.LogUtils
import app.layers.PlacementRequest
import app.action.ActionResolver as InAppProvider
import survey.SurveyInternalManager
import app.addon.MultiTypeDelegate as WorkDatabaseMigration
import app.ui.common.ErrorManager
import com.google.firebase.messaging.r
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView

class HorizontalMultiPageContainer(
    activity: Activity,
    actionExecutor: ActionExecutor,
    addOn: AddOn,
    errorManager: ErrorManager,
    listener: PageContainerViewHost,
    container: ViewGroup,
    layerOperationManager: LayerOperationManager,
    placementRequest: PlacementRequest,
    pageContainerUuid: String,
    inAppProvider: InAppProvider,
    inputManager: ImageRepository,
    surveyInternalManager: SurveyInternalManager,
    dynamicConfigurationSynchronizationManager: DynamicConfigSyncManager,
    uuidManager: UuidGenerator,
    horizontalMultiPageContainerAddOn: WorkDatabaseMigration,
    stepIndex: Int?,
) :
    ActionBinder(
        activity,
        actionExecutor,
        addOn,
        listener,
        container,
        inAppProvider,
        inputManager,
        layerOperationManager,
        surveyInternalManager,
        dynamicConfigurationSynchronizationManager,
        uuidManager,
        placementRequest,
        pageContainerUuid
    ) {

    /**
     * Its target must be an IpcBinderStub whose pageView is a
     * PageContainerHorizontalMultiPagesPageView, because the ShowDialogAction branch casts to
     * both.
     */
    val horizontalMultiPageAddOn = horizontalMultiPageContainerAddOn
    /**
     * Nullable, and used only to identify the step in the missing-view error message.
     */
    val stepIndex: Int? = stepIndex

    /**
     * Receives an OnBoardingError when a dialog action's target view is missing; no exception is
     * thrown in that case.
     */
    val errorManager = errorManager

    override fun bindAction(action: Action, installationContext: InstallationContext) {
        val rootView = this.container
        if(action is ShowDialogAction) {
            // findViewById may return null here, which is handled below rather than failing.
            val targetedView = rootView.findViewById<View?>(action.viewId)
            if(targetedView == null) {
                val errorMessage = "Cannot find fadeOnScroll view on ${this.pageContainerUuid} stepIndex ${this.stepIndex}"
                LogUtils.logError(errorMessage)
                // The message is prefixed with OnBoardingFailed and a newline before being
                // reported. Binding then continues without the view.
                errorManager.handle(OnBoardingError("OnBoardingFailed\n$errorMessage"))
            } else {
                ((this.horizontalMultiPageAddOn.target as IpcBinderStub).pageView as PageContainerHorizontalMultiPagesPageView)
                    .childViews.add(targetedView)
            }
        } else {
            if (action is EventAction) {
                // An event action may not target the submit button; that case throws
                // IllegalStateException while binding, not on click.
                if(action.viewId == R.id.submitButton) {
                    throw IllegalStateException("GoToLastStep should not target back button")
                } else {
                    // For any other view id the view must exist in the container, because the
                    // result is used without a null check.
                    rootView
                        .findViewById<View>(action.viewId)
                        .setOnClickListener(
                            ButtonClickListener(this, installationContext, action, 0)
                        )
                }
            } else if (action is AnswerAction) {
                if(action.viewId == R.id.submitButton) {
                    // Submit-button answers are handed to the add-on instead of getting a click
                    // listener. Retry actions below follow the same rule.
                    this.addOn.setAction(action)
                } else {
                    rootView
                        .findViewById<View>(action.viewId)
                        .setOnClickListener(
                            ButtonClickListener(this, installationContext, action, 1)
                        )
                }
            } else if (action is RetryAction) {
                if(action.viewId == R.id.submitButton) {
                    this.addOn.setAction(action)
                } else {
                    rootView
                        .findViewById<View>(action.viewId)
                        .setOnClickListener(
                            ButtonClickListener(this, installationContext, action, 2)
                        )
                }
            } else {
                // Every other action type is bound by ActionBinder.
                super.bindAction(action, installationContext)
            }
        }
    }

    companion object {
        @JvmStatic
        fun createActionContext(
            container: HorizontalMultiPageContainer,
            context: InstallationContext
        ): ExecutionContext {
            // Called by ButtonClickListener types 0 to 2 on each click, so a new context is built
            // per click. It copies the page container and page ids from the installation context.
            return ExecutionContext(
                context.pageContainerId,
                context.pageId,
                r(container.uuidManager, RequestSource.USER)
            )
        }
    }
}
