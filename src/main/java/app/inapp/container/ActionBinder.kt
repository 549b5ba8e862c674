/*
 * Binds actions of a dynamic screen to the views of one container. For each action type it chooses
 * one of these: a click listener, a video-completion or seek-bar listener, a back-button action
 * handed to addOn, a scheduled task, or an immediate run. bindAction is the entry point. It
 * matches the action's class, looks up the target view by the action's priority used as a view id
 * inside container, and rejects or reroutes the back button id. Listeners built here receive this
 * binder and the InstallationContext, and buildActionParams turns that pair into the
 * ExecutionContext given to actionExecutor and addOn.
 */
package app.inapp.container

import com.zalnomex.proto.project.a.R
import app.action.ActionResolver as InAppProvider
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import app.action.CancelAction
import app.action.CloseAction
import app.action.ContinueAction
import app.action.CustomAction
import app.action.DismissAction
import app.action.FourImagesAction
import app.action.ForgetPasswordAction
import app.action.HasNextActionCandidates
import app.action.InjectBillingTextAction
import app.action.InjectBillingTextAction2
import app.action.InjectInputTextAction
import app.action.InputImageAction
import app.action.InputImageImportAction
import app.action.InputTextAction
import action.LinkAccountAction
import app.action.LinkAppleAccountAction
import app.action.LinkFacebookAccountAction
import app.action.LinkGoogleAccountAction
import app.action.LoginAction
import app.action.LoginAppleAction
import app.action.LoginFacebookAction
import app.action.NavigateAction
import app.action.NoOpAction
import app.action.NoOpSurveyAction
import app.action.OfferPremiumPassAction
import app.action.OnBoardingCompleteAction
import app.action.OpenDeepLinkAction
import app.action.PermissionAction
import app.action.CloseWithReasonAction as PlaybackSeekAction
import app.action.PurchaseProductAction
import app.action.RegisterWithoutPasswordAction
import app.action.ResourceIdAction
import app.action.ReturnToAppAction
import app.action.SelectSkuAction
import app.action.SkipAction
import app.action.SurveyChoiceAction
import app.action.PlaybackSeekAction as SurveySeekBarAction
import app.action.TextChangeWatcher
import app.action.ThreeRoutesAction
import app.action.WaitAction
import app.analytics.AnalyticsTracker
import billing.PriceCallback
import app.config2.DynamicConfigSyncManager
import app.inapp.context.ActionExecutor
import app.inapp.context.DynamicSeekBarListener
import app.inapp.context.ExecutionContext
import app.inapp.container.ActionClickHandler as ClickHandler
import app.identifiers.UuidGenerator
import app.inapp.onboarding.ButtonClickListener
import app.analytics2.RequestSource
import app.util.AppUtils
import com.google.firebase.messaging.r
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikSeekBar
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import input.InputInternalManager as ImageRepository
import survey.SurveyInternalManager
import survey.SurveyInternalManagerImpl
import app.layer.operation.LayerOperationManager
import app.layers.PlacementRequest

/**
 * Listeners created in bindAction are given this binder, so its public fields are reachable from
 * them. Both the class and bindAction are open, so a subclass can change how action types are
 * bound.
 */
open class ActionBinder(
    activity: Activity,
    val actionExecutor: ActionExecutor,
    val addOn: AddOnHandler,
    val listener: AnalyticsTracker,
    val container: ViewGroup,
    val inAppProvider: InAppProvider,
    val inputInternalManager: ImageRepository,
    val layerOperationManager: LayerOperationManager,
    val surveyInternalManager: SurveyInternalManager,
    val dynamicConfigurationSynchronizationManager: DynamicConfigSyncManager,
    val uuidManager: UuidGenerator,
    val placementRequest: PlacementRequest,
    val pageContainerUuid: String
) {
    /**
     * Handles one action per call, and the branches are tested top to bottom, so a type that
     * matches several branches takes the first one. A class with no branch reaches the final else
     * and throws IllegalStateException with its class name. Some branches do more than attach
     * listeners: they run the action, schedule it or write survey answers during the call. Calling
     * this twice for the same view replaces a click listener, but it adds a second text watcher or
     * completion listener.
     */
    open fun bindAction(action: HasNextActionCandidates, installationContext: InstallationContext) {
        // In most branches action.priority is the view id searched inside container, and
        // BUTTON_BACK_PRIORITY marks the back button.
        when(action) {
            is PurchaseProductAction -> {
                // The lookup runs before the back-button check, so for the back button id the
                // found view is never used because the next line throws. There is no null check
                // here: if the id is absent, the setOnClickListener call below fails with a
                // NullPointerException, not an IllegalStateException.
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("BuyAction should not target back button")
                // The last argument selects the behaviour of the click listener
                view.setOnClickListener(ButtonClickListener(this, installationContext, action, 4))
            }
            is CancelAction -> {
                // This branch has the same order and missing-view behaviour as the one above, with
                // listener code 7.
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("BuyAction should not target back button")
                view.setOnClickListener(ButtonClickListener(this, installationContext, action, 7))
            }
            is SelectSkuAction -> {
                // For the back button id no listener is attached. The action is stored in addOn,
                // so the back press is handled there.
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) {
                    // This branch allows the back button. The same split appears for
                    // PlaybackSeekAction, CloseAction, OnBoardingCompleteAction and
                    // ReturnToAppAction.
                    this.addOn.setAction(action)
                } else {
                    view.setOnClickListener(ButtonClickListener(this, installationContext, action, 5))
                }
            }
            is PlaybackSeekAction -> {
                // The same split as SelectSkuAction, with listener code 6 for a normal view.
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) {
                    this.addOn.setAction(action)
                } else {
                    view.setOnClickListener(ButtonClickListener(this, installationContext, action, 6))
                }
            }
            is NavigateAction -> {
                // This action fires when the video finishes playing, not on a click, so the view
                // must be a SolleVikVideoReaderView.
                val view = container.findViewById<SolleVikVideoReaderView>(action.priority)
                // The check comes after the lookup, so a back-button id is rejected before any
                // completion listener is added.
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("CompletionVideoAction should not target back button")
                view.addOnCompletionListener(
                    CompletionListener(this, installationContext, action)
                )
            }
            is WaitAction -> {
                // No view is looked up and the back button is not checked. addOn gets the action
                // together with a context built now, at bind time.
                this.addOn.schedule(
                    action,
                    buildActionParams(this, installationContext)
                )
            }
            is ThreeRoutesAction -> {
                // The action runs at once during binding, before any user input, and it has no
                // target view.
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("ImageSetAction should not target back button")
                actionExecutor.execute(action, buildActionParams(this, installationContext))
            }
            is ForgetPasswordAction -> {
                val view = container.findViewById<View>(action.priority)
                // A missing view and a back-button id both throw IllegalStateException, and the
                // back-button check happens first. Many branches below follow this pattern and
                // differ only in the listener code.
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("ForgetPasswordAction should not target back button")
                if (view != null) {
                    view.setOnClickListener(ButtonClickListener(this, installationContext, action, 14))
                } else {
                    throw IllegalStateException("View is null for action: $action")
                }
            }
            is ResourceIdAction -> {
                //NO OP
            }

            is FourImagesAction -> {
                // This branch has the same flow as ThreeRoutesAction: a back-button check, then an
                // immediate run.
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("ImageSetAction should not target back button")
                actionExecutor.execute(action, buildActionParams(this, installationContext))
            }
            is InjectBillingTextAction2 -> {
                val view = container.findViewById<TextView>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("InjectBillingTextAction should not target back button")
                if (view != null) {
                    // Fills the TextView through AppUtils. The SKU and the default price,
                    // subscription duration and free-trial days are passed along with
                    // PriceCallback built from this binder and 11.
                    AppUtils.setPriceText(view,
                        PriceCallback(this, 11),
                        action.sku,
                        action.defaultPriceWithCurrency,
                        action.defaultSubscriptionDuration,
                        action.defaultSubscriptionFreeTrialPeriodInDays)
                } else {
                    throw IllegalStateException("TextView is null for action: $action")
                }
            }
            is InjectInputTextAction -> {
                // Here the back-button check comes before the lookup, unlike most branches.
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("InjectInputTextAction should not target back button")
                val view = container.findViewById<TextView>(action.priority)
                if (view != null) {
                    // The action writes into the TextView using values held by
                    // inputInternalManager.
                    action.injectInputText(view, inputInternalManager)
                } else {
                    throw IllegalStateException("TextView is null for action: $action")
                }
            }
            is InputImageImportAction -> {
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("InputImageImportAction should not target back button")
                val view = container.findViewById<View>(action.priority)
                if (view != null) {
                    // ClickHandler is ActionClickHandler under an alias. Code 1 is used here, and
                    // the SurveyChoiceAction branch below uses code 0 with the same class.
                    view.setOnClickListener(ClickHandler(this, installationContext, action, 1))
                } else {
                    throw IllegalStateException("TextView is null for action: $action")
                }
            }
            is InputImageAction -> {
            }
            is InputTextAction -> {
                // InputTextAction does no back-button check, and the view must be an EditText.
                val view = container.findViewById<EditText>(action.priority)
                if (view != null) {
                    // The watcher is added before the stored text is restored. Because
                    // EditText.setText notifies text watchers, the restored value also passes
                    // through TextChangeWatcher.
                    view.addTextChangedListener(
                        TextChangeWatcher(action, view, inputInternalManager)
                    )
                    // Refreshes the manager's inputs before reading the saved value for
                    // action.inputKey.
                    inputInternalManager.refresh()
                    view.setText(inputInternalManager.inputs[action.inputKey])
                } else {
                    throw IllegalStateException("EditText is null for action: $action")
                }
            }
            is LoginAction -> {
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("LoginAction should not target back button")
                if (view != null) {
                    // The login-type actions differ only by listener code: 17 for LoginAction, 18
                    // for Apple, 19 for Facebook and 20 for ContinueAction.
                    view.setOnClickListener(ButtonClickListener(this, installationContext, action, 17))
                } else {
                    throw IllegalStateException("View is null for action: $action")
                }
            }
            is LoginAppleAction -> {
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("LoginAction should not target back button")
                if (view != null) {
                    view.setOnClickListener(ButtonClickListener(this, installationContext, action, 18))
                } else {
                    throw IllegalStateException("View is null for action: $action")
                }
            }
            is LoginFacebookAction -> {
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("LoginAction should not target back button")
                if (view != null) {
                    view.setOnClickListener(ButtonClickListener(this, installationContext, action, 19))
                } else {
                    throw IllegalStateException("View is null for action: $action")
                }
            }
            is ContinueAction -> {
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("LoginAction should not target back button")
                if (view != null) {
                    view.setOnClickListener(ButtonClickListener(this, installationContext, action, 20))
                } else {
                    throw IllegalStateException("View is null for action: $action")
                }
            }
            is CloseAction -> {
                val view = container.findViewById<View>(action.priority)
                // The null check is applied only when the id is not the back button. A back-button
                // CloseAction goes to addOn even when no view was found.
                if(action.priority == BUTTON_BACK_PRIORITY) {
                    this.addOn.setAction(action)
                } else {
                    if (view != null) {
                        view.setOnClickListener(ButtonClickListener(this, installationContext, action, 12))
                    } else {
                        throw IllegalStateException("View is null for action: $action")
                    }
                }
            }
            is OfferPremiumPassAction -> {
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("OfferPremiumPassAction should not target back button")
                if (view != null) {
                    view.setOnClickListener(ButtonClickListener(this, installationContext, action, 13))
                } else {
                    throw IllegalStateException("View is null for action: $action")
                }
            }
            is OnBoardingCompleteAction -> {
                val view = container.findViewById<View>(action.priority)
                // This branch has the same back-button split as CloseAction, with listener code 3.
                if(action.priority == BUTTON_BACK_PRIORITY) {
                    this.addOn.setAction(action)
                } else {
                    if (view != null) {
                        view.setOnClickListener(ButtonClickListener(this, installationContext, action, 3))
                    } else {
                        throw IllegalStateException("View is null for action: $action")
                    }
                }
            }
            is OpenDeepLinkAction -> {
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("OpenUrlAction should not target back button")
                if (view != null) {
                    // Codes 15 and 16 are used for OpenDeepLinkAction and PermissionAction.
                    view.setOnClickListener(ButtonClickListener(this, installationContext, action, 15))
                } else {
                    throw IllegalStateException("View is null for action: $action")
                }
            }
            is PermissionAction -> {
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("PermissionAction should not target back button")
                if (view != null) {
                    view.setOnClickListener(ButtonClickListener(this, installationContext, action, 16))
                } else {
                    throw IllegalStateException("View is null for action: $action")
                }
            }
            is SkipAction -> {
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("ReadVideoAction should not target back button")
                // The id must point to a SolleVikVideoReaderView. Playback is started through
                // addOn at bind time, not on a click.
                val videoReaderView: SolleVikVideoReaderView = container.findViewById(action.priority)
                // addOn keeps the video reader. If the id is absent, a null value reaches the
                // non-null local above and Kotlin throws before this call.
                this.addOn.registerVideoReader(videoReaderView)
            }
            is LinkAccountAction -> {
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("RegisterAction should not target back button")
                if (view != null) {
                    // The account-linking actions use codes 8 to 11 in the order generic, Apple,
                    // Facebook, Google.
                    view.setOnClickListener(ButtonClickListener(this, installationContext, action, 8))
                } else {
                    throw IllegalStateException("View is null for action: $action")
                }
            }
            is LinkAppleAccountAction -> {
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("RegisterAppleAction should not target back button")
                if (view != null) {
                    view.setOnClickListener(ButtonClickListener(this, installationContext, action, 9))
                } else {
                    throw IllegalStateException("View is null for action: $action")
                }
            }
            is LinkFacebookAccountAction -> {
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("RegisterFacebookAction should not target back button")
                if (view != null) {
                    view.setOnClickListener(ButtonClickListener(this, installationContext, action, 10))
                } else {
                    throw IllegalStateException("View is null for action: $action")
                }
            }
            is LinkGoogleAccountAction -> {
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("RegisterGoogleAction should not target back button")
                if (view != null) {
                    view.setOnClickListener(ButtonClickListener(this, installationContext, action, 11))
                } else {
                    throw IllegalStateException("View is null for action: $action")
                }
            }
            is RegisterWithoutPasswordAction -> {
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("RegisterWithoutPasswordAction should not target back button")
                if (view != null) {
                    // Code 21 is used, and it is not shared with any other branch in this method.
                    view.setOnClickListener(ButtonClickListener(this, installationContext, action, 21))
                } else {
                    throw IllegalStateException("View is null for action: $action")
                }
            }
            is ReturnToAppAction -> {
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) {
                    this.addOn.setAction(action)
                } else {
                    if (view != null) {
                        // ReturnToAppAction uses the ButtonClickListener constructor that takes
                        // the action first and no int code.
                        view.setOnClickListener(
                            ButtonClickListener(action, this, installationContext))
                    } else {
                        throw IllegalStateException("View is null for action: $action")
                    }
                }
            }

            is SurveySeekBarAction -> {
                // Only a SeekBar or a SolleVikSeekBar is accepted. Any other view type, and a
                // missing view (null matches neither "is" check), ends in the else branch.
                val view = container.findViewById<View>(action.priority)
                // The back-button check runs after the lookup but before the view type is
                // examined.
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("SurveySeekBarAction should not target back button")
                // Synchronize seek bar
                when(view) {
                    is SeekBar -> {
                        // The listener is set before the saved progress is restored. Setting
                        // progress below can therefore reach the listener as a non-user change.
                        view.setOnSeekBarChangeListener(SeekBarListener(this, installationContext, action))
                        // The cast throws ClassCastException if surveyInternalManager is any other
                        // implementation.
                        val manager = surveyInternalManager as SurveyInternalManagerImpl
                        val presets = manager.getAnswers(action.surveyQuestionId)
                        // Takes the first stored answer for this question. If nothing is stored,
                        // the bar's current position is saved as a string. For example, with
                        // progress 30 and no answer, "30" is saved; with stored ["42"], the bar
                        // moves to 42.
                        if(presets.isEmpty()) {
                            manager.saveAnswer(action.surveyQuestionId, view.progress.toString())
                        } else {
                            // toInt throws NumberFormatException if the first stored answer is not
                            // an integer string.
                            view.progress = presets[0].toInt()
                        }
                    }
                    is SolleVikSeekBar -> {
                        // The custom seek bar gets DynamicSeekBarListener with code 1, then the
                        // same save-or-restore steps as the SeekBar branch.
                        view.setListener(DynamicSeekBarListener(this, installationContext, action, 1))
                        view.let {
                            val manager = surveyInternalManager as SurveyInternalManagerImpl
                            val presets = manager.getAnswers(action.surveyQuestionId)
                            if(presets.isEmpty()) {
                                manager.saveAnswer(action.surveyQuestionId, view.progress.toString())
                            } else {
                                view.progress = presets[0].toInt()
                            }
                        }
                    }
                    else -> { throw IllegalStateException("View attached to this action must be a \"SeekBar\" or implement \"SolleVikSeekBar\".") }
                }
            }
            is InjectBillingTextAction -> { /* NO OP */ }
            is NoOpAction -> { /* NO OP */ }
            is NoOpSurveyAction -> { /* NO OP */ }

            is SurveyChoiceAction -> {
                val view = container.findViewById<View>(action.priority)
                if(action.priority == BUTTON_BACK_PRIORITY) throw IllegalStateException("SurveyChoiceAction should not target back button")
                if (view != null) {
                    view.setOnClickListener(
                        ClickHandler(this, installationContext, action, 0))
                } else {
                    throw IllegalStateException("View is null for action: $action")
                }
                // After the click handler is attached, a choice marked as default runs at once, so
                // it is applied without a click. A missing view throws before this point, so the
                // default is never applied in that case.
                if (action.surveyChoice.surveyChoiceDefault) {
                    this.actionExecutor.execute(action, buildActionParams(this, installationContext))
                }
            }
            is DismissAction -> { /* NO OP */ }
            is CustomAction -> {
                // CustomAction has no view and no back-button check. It runs immediately with a
                // fresh context.
                this.actionExecutor.execute(action, buildActionParams(this, installationContext))
            }
            else -> { throw IllegalStateException("No supported action to apply. ClassName: ${action.javaClass.name}") }
        }
    }

    /**
     * This companion object holds the back-button view id used as the sentinel for priority and
     * the shared context builder.
     */
    companion object {
        // View id of the back button
        private const val BUTTON_BACK_PRIORITY = R.id.ds_back_button_id

        /**
         * Builds a new ExecutionContext on every call. The page container id and page id come from
         * installationContext. viewModelFactory is produced by r from the binder's uuidManager and
         * RequestSource.USER.
         */
        @JvmStatic
        fun buildActionParams(binder: ActionBinder, installationContext : InstallationContext): ExecutionContext {
            // The request source is fixed to USER for every context built here, whether the action
            // comes from a click or runs at bind time.
            val architecture = RequestSource.USER;
            // The ExecutionContext uses named arguments, so only these three values are set here.
            // Any other constructor parameters keep their defaults.
            return ExecutionContext(
                pageContainerId = installationContext.pageContainerId,
                pageId = installationContext.pageId,
                viewModelFactory = r(binder.uuidManager, architecture)
            )
        }
    }
}
