/*
 * Turns a click on an onboarding page view into one configured action. The constructor stores an
 * integer type together with the view's binder, the action and the installation context. onClick
 * drops rapid repeat clicks, then dispatchClick switches on that type. Types 0 to 2 run through a
 * HorizontalMultiPageContainer and its createActionContext. Every other branch builds parameters
 * with ActionBinder.buildActionParams, often notifies the binder's listener, analytics tracker or
 * layer operation manager first, and then hands the action to the binder's actionExecutor. The
 * return-to-app constructor stores its two objects in swapped fields, and only the fallback branch
 * reads them back that way.
 */
package app.inapp.onboarding

import android.os.SystemClock
import android.view.View
import app.action.AnswerAction
import app.action.CancelAction
import app.action.CloseWithReasonAction as CloseAction
import app.action.OfferPremiumPassAction as ContinueAction
import app.action.EventAction
import app.action.ForgetPasswordAction
import app.action.LinkAppleAccountAction
import app.action.LinkFacebookAccountAction
import app.action.LinkGoogleAccountAction
import action.LinkAccountAction as LinkMwmAccountAction
import app.action.LoginAction
import app.action.LoginAppleAction
import app.action.LoginFacebookAction
import app.action.ContinueAction as LoginGoogleAction
import app.action.CloseAction as NavigationAction
import app.action.OnBoardingCompleteAction
import app.action.OpenDeepLinkAction
import app.action.PermissionAction
import app.action.PurchaseProductAction
import app.action.RegisterWithoutPasswordAction
import app.action.RetryAction
import app.action.ReturnToAppAction
import app.action.SelectSkuAction
import app.analytics2.BaseConfig
import app.analytics2.DefaultConfig
import app.analytics2.LoginProvider
import app.analytics2.PageLayout
import app.analytics2.RequestSource
import app.analytics2.UserActionEvent as ReturnToAppReason
import app.analytics2.ScreenEvent
import app.inapp.container.ActionBinder
import app.inapp.container.InstallationContext
import app.inapp.event.ActionCandidate

/**
 * One instance is bound per view, and lastClickMillis is per instance, so debouncing applies to
 * each button separately rather than across buttons.
 */
class ButtonClickListener : View.OnClickListener {
  /**
   * Uptime of the last dispatched click. It starts at 0, so the first click passes once device
   * uptime exceeds debounceMillis.
   */
  var lastClickMillis = 0L
  /**
   * Selects the dispatchClick branch: 0 to 21 from the first constructor, 22 from the
   * return-to-app constructor. Any value outside 0 to 21 lands in the else branch, which casts
   * container to ReturnToAppAction, so the first constructor must only receive 0 to 21.
   */
  var actionType: Int
  /**
   * Window in milliseconds. A click exactly 400 ms after the last dispatched one is still dropped
   * because the test uses <=.
   */
  val debounceMillis: Long = 400
  /**
   * Declared as Any because the two constructors put different objects here: the action to run for
   * types 0 to 21, and the ActionBinder for the return-to-app listener.
   */
  var action: Any
  /**
   * Must be a HorizontalMultiPageContainer for types 0 to 2, an ActionBinder for 3 to 21, and the
   * ReturnToAppAction for the fallback branch. A mismatch fails with ClassCastException at click
   * time, not at construction.
   */
  var container: Any
  var context: InstallationContext

  constructor(
      actionBinder: ActionBinder, context: InstallationContext, action: ActionCandidate, type: Int) {
    this.actionType = type
    this.container = actionBinder
    this.context = context
    this.action = action
  }

  // Used for the return-to-app button: the action is held in container and the binder in action.
  constructor(returnToAppAction: ReturnToAppAction, actionBinder: ActionBinder, context: InstallationContext) {
    // 22 has no when branch, so clicks from this listener always take the else branch.
    this.actionType = 22
    this.container = returnToAppAction
    this.action = actionBinder
    this.context = context
  }

  /**
   * Each branch casts the stored objects back to the types its code implies, builds fresh action
   * parameters for this click, and ends by executing the action. Calls that report or track the
   * click run before that execution, so they happen even if execution throws.
   */
  fun dispatchClick(view: View) {
    when (this.actionType) {
      0 -> {
        val multiPageContainer = this.container as HorizontalMultiPageContainer
        // Multi-page actions take their parameters from createActionContext rather than
        // ActionBinder.buildActionParams.
        val actionParams = HorizontalMultiPageContainer.createActionContext(multiPageContainer, this.context)
        val eventAction = this.action as EventAction
        multiPageContainer.actionExecutor.execute(eventAction, actionParams)
      }
      1 -> {
        val multiPageContainer = this.container as HorizontalMultiPageContainer
        val actionParams = HorizontalMultiPageContainer.createActionContext(multiPageContainer, this.context)
        val answerAction = this.action as AnswerAction
        multiPageContainer.actionExecutor.execute(answerAction, actionParams)
      }
      2 -> {
        val multiPageContainer = this.container as HorizontalMultiPageContainer
        val actionParams = HorizontalMultiPageContainer.createActionContext(multiPageContainer, this.context)
        val retryAction = this.action as RetryAction
        multiPageContainer.actionExecutor.execute(retryAction, actionParams)
      }
      3 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val onBoardingCompleteAction = this.action as OnBoardingCompleteAction
        actionBinder.actionExecutor.execute(onBoardingCompleteAction, actionParams)
        val placementRequest = actionBinder.placementRequest
        val pageLayout = PageLayout(placementRequest)
        // Completion is reported to the listener only after the executor returns, unlike most
        // other branches, which notify first.
        actionBinder.listener.onOnBoardingCompleted(pageLayout, actionBinder.pageContainerUuid)
      }
      4 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val requestSource = RequestSource.USER
        // A USER-sourced operation is built for each click. Cases 4, 8 to 11 and 16 to 21 build it
        // the same way and pass it to the layer operation manager.
        val operation = actionParams.operationFactory.k(actionParams, requestSource)

        val purchaseProductAction = this.action as PurchaseProductAction
        val productId = purchaseProductAction.sku

        val layerOperationManager = actionBinder.layerOperationManager
        val layerNavigationFlow = layerOperationManager.layerNavigationFlow
        // The operation layer is created and the buy start recorded with the action's sku before
        // the purchase runs, so the tracked start always precedes any purchase result.
        val operationLayer = layerOperationManager.createOperationLayer(layerNavigationFlow, operation)
        layerOperationManager.analyticsTracker.onOperationBuyStarted(layerNavigationFlow.id, operationLayer, productId)

        actionBinder.actionExecutor.execute(purchaseProductAction, actionParams)
      }
      5 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val selectSkuAction = this.action as SelectSkuAction

        // A null payload becomes empty and so takes the BaseConfig path below.
        val eventPayload = selectSkuAction.eventPayload ?: ""
        val inAppProvider = actionBinder.inAppProvider
        // Example: "select_sku:gold" gives sku "gold" and a product lookup. "select_sku:no_sku"
        // gives DefaultConfig without a lookup. "other" or an empty payload gives BaseConfig.
        val answerResolution: BaseConfig = if (!eventPayload.startsWith("select_sku:")) {
          BaseConfig()
        } else {
          // replaceFirst removes only the first match, which the startsWith check guarantees is
          // the leading prefix. A second occurrence later in the payload would stay in the sku.
          val sku = Regex("select_sku:").replaceFirst(eventPayload, "")
          if ("no_sku" == sku) {
            DefaultConfig()
          } else {
            val productMetadata = inAppProvider.resolveProduct(sku)
            val currencyCode = productMetadata?.currencyCode
                ?: "error_currency_code_fail_to_get_metadata_from_ds_delegate"
            DefaultConfig()
          }
        }

        val placementRequest = actionBinder.placementRequest
        val pageLayout = PageLayout(placementRequest)
        // The listener receives the resolved config before the action itself is executed.
        actionBinder.listener.onSelectSkuAction(pageLayout, actionBinder.pageContainerUuid, answerResolution)

        actionBinder.actionExecutor.execute(selectSkuAction, actionParams)
      }
      6 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val placementRequest = actionBinder.placementRequest
        val pageLayout = PageLayout(placementRequest)
        // The listener hears of the close before the reason is set and the action runs.
        actionBinder.listener.onCloseClicked(pageLayout, actionBinder.pageContainerUuid)

        val reason = ScreenEvent.CLOSE_BUTTON_CLICKED
        val closeAction = this.action as CloseAction
        // The reason is written onto the stored action object itself, so it stays set for later
        // clicks on the same listener.
        closeAction.closeReason = reason

        actionBinder.actionExecutor.execute(closeAction, actionParams)
      }
      7 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val cancelAction = this.action as CancelAction
        actionBinder.actionExecutor.execute(cancelAction, actionParams)
      }
      8 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val requestSource = RequestSource.USER
        val operation = actionParams.operationFactory.k(actionParams, requestSource)

        val definition = LoginProvider.MWM
        // Account linking is started on the layer operation manager before the action runs. Cases
        // 9 to 11 differ only in the LoginProvider and the action type.
        actionBinder.layerOperationManager.linkAccount(operation, definition)

        val linkMwmAccountAction = this.action as LinkMwmAccountAction
        actionBinder.actionExecutor.execute(linkMwmAccountAction, actionParams)
      }
      9 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val requestSource = RequestSource.USER
        val operation = actionParams.operationFactory.k(actionParams, requestSource)

        val definition = LoginProvider.APPLE
        actionBinder.layerOperationManager.linkAccount(operation, definition)

        val linkAppleAccountAction = this.action as LinkAppleAccountAction
        actionBinder.actionExecutor.execute(linkAppleAccountAction, actionParams)
      }
      10 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val requestSource = RequestSource.USER
        val operation = actionParams.operationFactory.k(actionParams, requestSource)

        val definition = LoginProvider.FACEBOOK
        actionBinder.layerOperationManager.linkAccount(operation, definition)

        val linkFacebookAccountAction = this.action as LinkFacebookAccountAction
        actionBinder.actionExecutor.execute(linkFacebookAccountAction, actionParams)
      }
      11 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val requestSource = RequestSource.USER
        val operation = actionParams.operationFactory.k(actionParams, requestSource)

        val definition = LoginProvider.GOOGLE
        actionBinder.layerOperationManager.linkAccount(operation, definition)

        val linkGoogleAccountAction = this.action as LinkGoogleAccountAction
        actionBinder.actionExecutor.execute(linkGoogleAccountAction, actionParams)
      }
      12 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val navigationAction = this.action as NavigationAction
        val navigationTarget = navigationAction.navigationTarget
        val placementRequest = actionBinder.placementRequest
        val placementKey = placementRequest.placementKey

        // Resolution goes in order: the configuration, then the graph for this placement key, then
        // the target within that graph. Any missing step throws IllegalStateException before the
        // listener is notified or the action runs.
        val dynamicConfiguration = actionBinder.dynamicConfigurationSynchronizationManager.dynamicConfiguration
            ?: throw IllegalStateException(
                "Cannot create page_container_uuid destination for navigationTarget:$navigationTarget" +
                    " because dynamicConfiguration is null. placementKey: $placementKey")
        val graphs = dynamicConfiguration.navigationPack.placementKeyToNavigationGraph
        if (!graphs.containsKey(placementKey)) {
          throw IllegalStateException(
              "Cannot create page_container_uuid destination for navigationTarget:$navigationTarget" +
                  " because cannot find, inside the navigation pack, a graph associated to the placement key: $placementKey")
        }
        val navigationActions = graphs.getValue(placementKey).navigationTargetToPageContainerUuid
        if (!navigationActions.containsKey(navigationTarget)) {
          throw IllegalStateException(
              "Cannot create page_container_uuid destination for navigationTarget:$navigationTarget" +
                  " because cannot find, into the nav-graph associated to the placement key: $placementKey" +
                  ", a navigation action with the target: $navigationTarget")
        }
        // Example: if placement key P has a graph mapping target T to uuid U, clicking a button
        // that targets T reports U as the destination.
        val destination = navigationActions.getValue(navigationTarget)

        val pageLayout = PageLayout(placementRequest)
        // The listener receives the resolved page container uuid, and the navigation action is
        // then executed with the same parameters.
        actionBinder.listener.onNavigationRequested(pageLayout, actionBinder.pageContainerUuid, destination)

        actionBinder.actionExecutor.execute(navigationAction, actionParams)
      }
      13 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val continueAction = this.action as ContinueAction
        actionBinder.actionExecutor.execute(continueAction, actionParams)
      }
      14 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val forgetPasswordAction = this.action as ForgetPasswordAction
        actionBinder.actionExecutor.execute(forgetPasswordAction, actionParams)
      }
      15 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val placementRequest = actionBinder.placementRequest
        val pageLayout = PageLayout(placementRequest)
        val openDeepLinkAction = this.action as OpenDeepLinkAction
        val url = openDeepLinkAction.deepLink
        // The listener is told about the deep link before the action opens it.
        actionBinder.listener.onUrlLoaded(pageLayout, actionBinder.pageContainerUuid, url)

        actionBinder.actionExecutor.execute(openDeepLinkAction, actionParams)
      }
      16 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val requestSource = RequestSource.USER
        val operation = actionParams.operationFactory.k(actionParams, requestSource)

        val permissionAction = this.action as PermissionAction
        val permissionIds = permissionAction.permissionIds

        val layerOperationManager = actionBinder.layerOperationManager
        val layerNavigationFlow = layerOperationManager.layerNavigationFlow
        // As in case 4, an operation layer is created and the permission request logged with the
        // action's permission ids before execution.
        val operationLayer = layerOperationManager.createOperationLayer(layerNavigationFlow, operation)
        layerOperationManager.analyticsTracker.onPermissionRequestStarted(
            layerNavigationFlow.id, operationLayer, permissionIds)

        actionBinder.actionExecutor.execute(permissionAction, actionParams)
      }
      17 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val requestSource = RequestSource.USER
        val operation = actionParams.operationFactory.k(actionParams, requestSource)

        val definition = LoginProvider.MWM
        // This starts a login rather than account linking. Cases 18 to 20 follow the same shape,
        // each with its own provider.
        actionBinder.layerOperationManager.startLogin(operation, definition)

        val loginAction = this.action as LoginAction
        actionBinder.actionExecutor.execute(loginAction, actionParams)
      }
      18 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val requestSource = RequestSource.USER
        val operation = actionParams.operationFactory.k(actionParams, requestSource)

        val definition = LoginProvider.APPLE
        actionBinder.layerOperationManager.startLogin(operation, definition)

        val loginAppleAction = this.action as LoginAppleAction
        actionBinder.actionExecutor.execute(loginAppleAction, actionParams)
      }
      19 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val requestSource = RequestSource.USER
        val operation = actionParams.operationFactory.k(actionParams, requestSource)

        val definition = LoginProvider.FACEBOOK
        actionBinder.layerOperationManager.startLogin(operation, definition)

        val loginFacebookAction = this.action as LoginFacebookAction
        actionBinder.actionExecutor.execute(loginFacebookAction, actionParams)
      }
      20 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val requestSource = RequestSource.USER
        val operation = actionParams.operationFactory.k(actionParams, requestSource)

        val definition = LoginProvider.GOOGLE
        actionBinder.layerOperationManager.startLogin(operation, definition)

        val loginGoogleAction = this.action as LoginGoogleAction
        actionBinder.actionExecutor.execute(loginGoogleAction, actionParams)
      }
      21 -> {
        val actionBinder = this.container as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val requestSource = RequestSource.USER
        val operation = actionParams.operationFactory.k(actionParams, requestSource)

        val definition = LoginProvider.MWM
        // Registering without a password starts a login with the same provider as case 17.
        actionBinder.layerOperationManager.startLogin(operation, definition)

        val registerWithoutPasswordAction = this.action as RegisterWithoutPasswordAction
        actionBinder.actionExecutor.execute(registerWithoutPasswordAction, actionParams)
      }
      else -> {
        val reason = ReturnToAppReason.RETURN_TO_APP_BUTTON_CLICKED
        val returnToAppAction = this.container as ReturnToAppAction
        // The reason is set on the action object before it is executed.
        returnToAppAction.returnToAppReason = reason

        // Here action holds the binder, matching the swapped fields of the return-to-app
        // constructor.
        val actionBinder = this.action as ActionBinder
        val actionParams = ActionBinder.buildActionParams(actionBinder, this.context)
        val placementRequest = actionBinder.placementRequest
        val pageContainer = PageLayout(placementRequest)
        // The page container is reported as ended before the return-to-app action runs.
        actionBinder.listener.onPageContainerEnded(pageContainer, actionBinder.pageContainerUuid)

        actionBinder.actionExecutor.execute(returnToAppAction, actionParams)
      }
    }
  }

  // Ignores clicks that arrive within debounceMillis of the last handled click.
  override fun onClick(view: View) {
    val uptimeMillis = SystemClock.uptimeMillis()
    // Example: a click at 1000 ms is dispatched. Clicks at 1200 and 1400 are dropped, and one at
    // 1401 is dispatched.
    if (uptimeMillis - lastClickMillis <= debounceMillis) {
      return
    }
    dispatchClick(view)
    // The timestamp is stored only after dispatchClick returns, so a click whose dispatch throws
    // does not start a new debounce window.
    lastClickMillis = uptimeMillis
  }
}
