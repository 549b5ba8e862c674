/*
 * Carries out each action handed to execute, dispatching on its runtime type in one large when, so
 * that it changes views in container, account state, billing, permissions, survey answers or
 * navigation. Most branches end by asking actionPrioritizer which of the action's
 * nextActionCandidates to run, and then run them recursively through execute with the same
 * ExecutionContext. A chain of actions therefore runs depth-first on the calling thread. The
 * branches that start account, billing or password-reset work, and the permission request, pass a
 * separate operation object built from this executor and the context to a delegate and chain
 * nothing themselves. All of them except the permission request first turn on the loading state
 * through addOn.
 */
package app.inapp.context

import com.zalnomex.proto.project.a.R
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.account.ResetPasswordCallback
import app.action.Action
import app.action.HasNextActionCandidates
import app.addon.MultiTypeDelegate
import app.action.CancelAction as AdsRewardAction
import app.action.AssetSetAction
import app.action.CloseWithReasonAction
import app.action.NoOpAction as FadeInAction
import app.action.GroupAction
import app.action.FinishAction as HidePasswordAction
import app.action.FourImagesAction as ImageSetAction
import app.action.DrawableSource
import app.action.ResultCode
import app.action.UrlImageSource
import app.action.InjectBillingTextAction2 as InjectBillingTextAction
import app.action.InjectInputTextAction
import app.action.InputImageAction
import app.action.InputImageImportAction
import app.action.LinkAppleAccountAction
import app.action.LinkFacebookAccountAction
import app.action.LinkGoogleAccountAction
import app.action.LoginAction
import app.action.LoginAppleAction
import app.action.LoginFacebookAction
import app.action.ContinueAction as LoginGoogleAction
import app.action.CloseAction as NavigateAction
import app.action.OfferPremiumPassAction
import app.action.OnBoardingCompleteAction
import app.action.OpenDeepLinkAction
import app.action.PermissionAction
import app.action.PurchaseProductAction
import action.LinkAccountAction as RegisterAction
import app.action.RegisterWithoutPasswordAction
import app.action.ForgetPasswordAction as ResetPasswordAction
import app.action.ReturnToAppAction
import app.action.SequenceAction
import app.action.InjectBillingTextAction as SetVideoLoopingAction
import app.action.ResourceIdAction as SetVisibilityAction
import app.action.NoOpSurveyAction as ShowHideWithInputsConditionsAction
import app.action.ConfirmAction as ShowPasswordAction
import app.action.SurveyChoiceAction
import app.action.PlaybackSeekAction as SurveySeekBarAction
import app.action.DismissAction as TemplateAction
import app.action.TrackVideoLoadAction
import app.analytics.AnalyticsTracker
import app.sollevik.AdsRewardDelegates as AdsRewardDelegate
import app.analytics2.HighlightMode as DebugMode
import app.analytics2.ImageLoader
import app.analytics2.LoginProvider
import layers.NavigationFlowLayer as NavigationFlowEvent
import app.analytics2.PageLayout as PlacementInfo
import app.analytics2.RequestSource
import app.analytics2.ScreenEvent
import app.zenrira.DistantAssetTracker
import app.zenrira.LoaderInfo
import billing.PriceCallback as BillingPriceProvider
import app.util.AppUtils
import app.action.ActionResolver as InAppProvider
import app.config4.BaseConfig
import app.config2.DynamicConfigSyncManager
import app.config2.SynchronizationTrigger
import sollevik.graph.AppInstance as SolleVikComponent
import app.inapp.context.DrawableLoader as BillingDelegate
import app.identifiers.UuidGenerator
import imageimport.ImageImporter
import app.inapp.event.ActionCandidateSelector
import input.InputInternalManager
import flow.LayerNavigationFlowManager
import app.layer.operation.LayerOperationManager
import app.network.NetworkManager
import onboarding.OnBoardingManager
import app.permission.PermissionManager
import app.layers.PlacementRequest
import app.placement.PlacementRequestExtras
import debug.DebugParamsHolder as SdkConfigHolder
import app.session.SessionController
import survey.SurveyInternalManager
import survey.SurveyInternalManagerImpl
import mainthread.MainThreadPost
import workerthread.WorkerThreadManager
import time.TimeManager
import com.google.firebase.messaging.r
import com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity.InputImageImportActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikSeekBar
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import com.ralvalor.sdk.billingkit.Casts
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the side-effects of actions.
 */
open class ActionExecutor(
    val activity: Activity,
    val accountDelegate: SessionController,
    val actionPrioritizer: ActionCandidateSelector,
    val addOn: MultiTypeDelegate,
    val adsRewardDelegate: AdsRewardDelegate,
    val baseConfig: BaseConfig,
    val billingDelegate: BillingDelegate,
    val container: ViewGroup,
    val distantAssetPerformanceTrackingManager: DistantAssetTracker,
    val imageLoader: ImageLoader,
    val inputImageImportActivityManager: ImageImporter,
    val inputInternalManager: InputInternalManager,
    val inAppProvider: InAppProvider,
    val onBoardingManager: OnBoardingManager,
    val layerNavigationFlowManager: LayerNavigationFlowManager,
    val layerOperationManager: LayerOperationManager,
    val mainThreadPost: MainThreadPost,
    val networkManager: NetworkManager,
    val workerThreadManager: WorkerThreadManager,
    val listener: AnalyticsTracker,
    val permissionManager: PermissionManager,
    val timeManager: TimeManager,
    val uuidManager: UuidGenerator,
    val surveyInternalManager: SurveyInternalManager,
    val dynamicConfigurationSynchronizationManager: DynamicConfigSyncManager,
    val placementRequest: PlacementRequest,
    val pageContainerUuid: String,
) {

    /**
     * Public entry point that only forwards to executeAction. Every nested follow-up in this class
     * comes back through here, so a subclass overriding executeAction sees each action of a chain,
     * not just the first one.
     */
    fun execute(action: HasNextActionCandidates, executionContext: ExecutionContext) = executeAction(action, executionContext)

    /**
     * The first matching is-branch wins, so order matters only for types sharing a supertype. A
     * type with no branch falls to the else branch and throws IllegalStateException naming its
     * class, so each new action type needs its own branch here.
     */
    open fun executeAction(action: HasNextActionCandidates, executionContext: ExecutionContext) {
        when (action) {
            is AdsRewardAction -> {
                this.addOn.setLoading(true)

                this.addOn.setLoading(false)

                // Only the single top-ranked candidate is taken. If it is a CloseWithReasonAction,
                // its closeReason is overwritten with ADS_REWARD_COMPLETED before it runs, so the
                // close branch reports that reason to listener and addOn instead of the configured
                // one.
                val nextAction = this.actionPrioritizer.getNextAction(action.nextActionCandidates)
                if (nextAction is CloseWithReasonAction) {
                    nextAction.closeReason = ScreenEvent.ADS_REWARD_COMPLETED
                }
                // A null result from getNextAction means no candidate was chosen, and the chain
                // ends here.
                if (nextAction != null) {
                    this.execute(
                        action = nextAction,
                        executionContext = executionContext
                    )
                }
            }
            is PurchaseProductAction -> {
                // The last argument bundles this executor, the context provider, the context and
                // the action into a SessionController. This branch runs no follow-up actions
                // itself.
                this.billingDelegate.purchase(
                    this.activity,
                    action.sku,
                    action.isConsumeDirectly,
                    SessionController(
                        this,
                        executionContext.contextProvider,
                        executionContext,
                        action,
                        4
                    )
                )
                // Unlike the account branches, which switch loading on before calling their
                // delegate, this branch switches it on only after purchase has been called.
                this.addOn.setLoading(true)
            }
            is GroupAction -> {
                // getNextActions returns a list that may hold several entries or none. The entries
                // run in list order, and each one finishes together with its own follow-ups before
                // the next starts.
                this.actionPrioritizer.getNextActions(action.nextActionCandidates).forEach { nextAction ->
                    this.execute(
                        action = nextAction,
                        executionContext = executionContext
                    )
                }
            }
            is CloseWithReasonAction -> {
                // When this branch is reached from the AdsRewardAction branch, closeReason has
                // already been replaced with ADS_REWARD_COMPLETED.
                val reason = action.closeReason
                val isCompleted = action.isCompleted
                // The close is reported to listener before addOn.close is called. A new
                // PlacementInfo is built from placementRequest for each report.
                this.listener.onClose(
                    PlacementInfo(this.placementRequest),
                    this.pageContainerUuid,
                    reason
                )
                this.addOn.close(reason, isCompleted)
                // A follow-up still runs after addOn.close, and only the top-ranked candidate is
                // used.
                this.actionPrioritizer.getNextAction(action.nextActionCandidates)?.also { nextAction ->
                    this.execute(
                        action = nextAction,
                        executionContext = executionContext
                    )
                }
            }
            is SequenceAction -> {
                // Handled exactly like GroupAction: every candidate the prioritizer returns runs
                // in order.
                this.actionPrioritizer.getNextActions(action.nextActionCandidates).forEach { nextAction ->
                    this.execute(
                        action = nextAction,
                        executionContext = executionContext
                    )
                }
            }
            is AssetSetAction -> {
                // findViewById gives null for an id that is not in container. Because of the
                // platform type, that case fails with NullPointerException on the next line.
                val view = this.container.findViewById<View>(action.viewId)
                // In a layout-editor preview nothing is applied. The follow-ups sit inside this if
                // as well, so in that case the chain also stops here.
                if (!view.isInEditMode) {
                    // Two BillingDelegate objects are built for each action. The first is made
                    // from config, main-thread posting, network and worker threads, and is then
                    // passed into the second along with tracking, page uuid, time and uuid
                    // managers. Only the second one applies the asset.
                    val assetDownloader = BillingDelegate(
                        this.baseConfig,
                        this.mainThreadPost,
                        this.networkManager,
                        this.workerThreadManager
                    )
                    val assetSetter = BillingDelegate(
                        this.distantAssetPerformanceTrackingManager,
                        assetDownloader,
                        this.pageContainerUuid,
                        this.timeManager,
                        this.uuidManager
                    )
                    // applyAsset receives the whole action, and the follow-ups start as soon as it
                    // returns.
                    assetSetter.applyAsset(view, action)
                    this.executeNextActions(
                        previousAction = action,
                        actions = this.actionPrioritizer.getNextActions(action.nextActionCandidates),
                        executionContext = executionContext
                    )
                }
            }
            is ResetPasswordAction -> {
                // The email is resolved through addOn before loading is switched on. The outcome
                // goes to the ResetPasswordCallback, and this branch chains nothing further.
                val email = this.addOn.resolveText(action.emailResId)
                this.addOn.setLoading(true)
                this.accountDelegate.resetPassword(
                    this.activity,
                    email,
                    ResetPasswordCallback(this, action, executionContext, 5)
                )
            }
            is SetVisibilityAction -> {
                // The resId field is used directly as a View visibility constant, not as a
                // resource id. No follow-up actions run after this branch.
                val view = this.container.findViewById<View>(action.viewId)
                view.visibility = action.resId
            }
            is HidePasswordAction -> {
                // The cursor position is captured first because replacing transformationMethod
                // rewrites the text and can move the cursor; it is restored afterwards. For a
                // TextView that is not an EditText, the -1 is never used.
                val view = this.container.findViewById<TextView>(action.viewId)
                val currentSelection =
                    (view as? EditText)?.run { this.selectionStart } ?: -1
                // Unlike the ShowPasswordAction branch, this branch runs no follow-up actions.
                view.transformationMethod =
                    PasswordTransformationMethod.getInstance()
                if (view is EditText) {
                    view.setSelection(currentSelection)
                }
            }
            is ImageSetAction -> {
                val view = this.container.findViewById<View>(action.viewId)
                // As with AssetSetAction, edit mode skips both the image work and the follow-ups.
                if (!view.isInEditMode) {
                    // The object built by r receives the tracking manager, imageLoader, page uuid,
                    // time and uuid managers. Its e field is read below as the LoaderInfo, and the
                    // object itself is handed to every load listener.
                    val imageLoadTracking = r(
                        this.distantAssetPerformanceTrackingManager,
                        this.imageLoader,
                        this.pageContainerUuid,
                        this.timeManager,
                        this.uuidManager
                    )
                    // image1 to image4 are read into the image, background, foreground and
                    // video-placeholder roles. A null source leaves its role untouched.
                    val backgroundSrc = action.image2
                    val foregroundSrc = action.image3
                    val videoPlaceholderSrc = action.image4
                    val imageSrc = action.image1
                    // Urls starting with "{{" belong to a template layout
                    val isTemplate =
                        (backgroundSrc is UrlImageSource && backgroundSrc.url.startsWith("{{", false)) ||
                            (foregroundSrc is UrlImageSource && foregroundSrc.url.startsWith("{{", false)) ||
                            (videoPlaceholderSrc is UrlImageSource && videoPlaceholderSrc.url.startsWith("{{", false)) ||
                            (imageSrc is UrlImageSource && imageSrc.url.startsWith("{{", false))
                    // If any of the four sources is a template url, nothing is loaded or set at
                    // all. Instead, check throws unless the debug template mode is
                    // HIGHLIGHT_VIEWS. For example, a background url "{{bg}}" makes the whole
                    // action a template even when the other three are ordinary urls.
                    if (isTemplate) {
                        // instance!! throws NullPointerException if the component instance has not
                        // been set.
                        val component = SolleVikComponent.instance!!
                        check((component.debugParamsHolder.value as SdkConfigHolder).debugParams.templateMode == DebugMode.HIGHLIGHT_VIEWS) {
                            "Template layout detected in a non template debug mode"
                        }
                    } else {
                        // The view's context is cast to Activity. A view whose context is not an
                        // Activity fails here with ClassCastException.
                        val hostActivity = view.context as Activity
                        check(!hostActivity.isDestroyed) {
                            "Activity should not be destroyed or may crash on ImageLoader clients like Glide v4"
                        }
                        // This one LoaderInfo is attached to every request tracked below.
                        val loaderInfo = imageLoadTracking.e as LoaderInfo
                        // Each url source gets its own request uuid and start time, is registered
                        // with trackRequest before loading begins, and its listener receives the
                        // view, the tracking object, the url, the uuid and the start time. A
                        // ResultCode is applied as a color int, and a DrawableSource is applied as
                        // it stands.
                        if (backgroundSrc != null) {
                            when (backgroundSrc) {
                                is UrlImageSource -> {
                                    val startTime = System.currentTimeMillis()
                                    val requestUuid = UuidGenerator.generate()
                                    val url = backgroundSrc.url
                                    this.distantAssetPerformanceTrackingManager.trackRequest(
                                        url,
                                        this.pageContainerUuid,
                                        requestUuid,
                                        loaderInfo
                                    )
                                    // loadDrawable takes an Activity, again cast from the view's
                                    // context, and returns through the DrawableLoadListener
                                    // instead of setting the view itself.
                                    this.imageLoader.loadDrawable(
                                        view.context as Activity,
                                        url,
                                        DrawableLoadListener(view, imageLoadTracking, url, requestUuid, startTime, 0)
                                    )
                                }
                                is ResultCode -> view.setBackgroundColor(backgroundSrc.code)
                                is DrawableSource -> view.background = backgroundSrc.drawable
                                else -> throw IllegalStateException(
                                    "Src type not supported: ${backgroundSrc.javaClass.canonicalName}"
                                )
                            }
                        }
                        // The foreground is set on the view itself, so a non-url source is first
                        // turned into a Drawable: a ResultCode becomes a ColorDrawable of that
                        // color.
                        if (foregroundSrc != null) {
                            if (foregroundSrc is UrlImageSource) {
                                val requestUuid = UuidGenerator.generate()
                                val startTime = System.currentTimeMillis()
                                val url = foregroundSrc.url
                                this.distantAssetPerformanceTrackingManager.trackRequest(
                                    url,
                                    this.pageContainerUuid,
                                    requestUuid,
                                    loaderInfo
                                )
                                this.imageLoader.loadDrawable(
                                    view.context as Activity,
                                    url,
                                    DrawableLoadListener(view, imageLoadTracking, url, requestUuid, startTime, 1)
                                )
                            } else {
                                val drawable: Drawable = when (foregroundSrc) {
                                    is ResultCode -> ColorDrawable(foregroundSrc.code)
                                    is DrawableSource -> foregroundSrc.drawable
                                    else -> throw IllegalStateException(
                                        "Src type not supported: ${foregroundSrc.javaClass.canonicalName}"
                                    )
                                }
                                view.foreground = drawable
                            }
                        }
                        // Background and foreground apply to any view. The image source is used
                        // only for an ImageView and the video placeholder only for a
                        // SolleVikVideoReaderView; for any other view type those two sources
                        // are ignored.
                        if (view is ImageView) {
                            // Only here is the view itself passed to the loader: loadImage targets
                            // the ImageView, while background, foreground and placeholder urls go
                            // through loadDrawable.
                            if (imageSrc != null) {
                                when (imageSrc) {
                                    is UrlImageSource -> {
                                        val requestUuid = UuidGenerator.generate()
                                        val startTime = System.currentTimeMillis()
                                        val url = imageSrc.url
                                        this.distantAssetPerformanceTrackingManager.trackRequest(
                                            url,
                                            this.pageContainerUuid,
                                            requestUuid,
                                            loaderInfo
                                        )
                                        this.imageLoader.loadImage(
                                            url,
                                            view,
                                            ImageLoadListener(view, imageLoadTracking, url, requestUuid, startTime, 2)
                                        )
                                    }
                                    is ResultCode -> view.setImageDrawable(ColorDrawable(imageSrc.code))
                                    is DrawableSource -> view.setImageDrawable(imageSrc.drawable)
                                    else -> throw IllegalStateException(
                                        "Src type not supported: ${imageSrc.javaClass.canonicalName}"
                                    )
                                }
                            }
                        } else if (view is SolleVikVideoReaderView) {
                            // The placeholder url uses loadDrawable with an ImageLoadListener that
                            // takes the video view as its last argument. A ResultCode or
                            // DrawableSource is passed to setSourcePlaceHolder at once.
                            if (videoPlaceholderSrc != null) {
                                when (videoPlaceholderSrc) {
                                    is UrlImageSource -> {
                                        val requestUuid = UuidGenerator.generate()
                                        val startTime = System.currentTimeMillis()
                                        val url = videoPlaceholderSrc.url
                                        this.distantAssetPerformanceTrackingManager.trackRequest(
                                            url,
                                            this.pageContainerUuid,
                                            requestUuid,
                                            loaderInfo
                                        )
                                        this.imageLoader.loadDrawable(
                                            view.context as Activity,
                                            url,
                                            ImageLoadListener(imageLoadTracking, url, requestUuid, startTime, view)
                                        )
                                    }
                                    is ResultCode -> view.setSourcePlaceHolder(ColorDrawable(videoPlaceholderSrc.code))
                                    is DrawableSource -> view.setSourcePlaceHolder(videoPlaceholderSrc.drawable)
                                    else -> throw IllegalStateException(
                                        "Src type not supported: ${videoPlaceholderSrc.javaClass.canonicalName}"
                                    )
                                }
                            }
                        }
                    }
                    // The follow-ups run in every non-edit-mode case: template, loaded or set
                    // directly. For a url source this happens before the asynchronous load has
                    // reported back.
                    this.executeNextActions(
                        previousAction = action,
                        actions = this.actionPrioritizer.getNextActions(action.nextActionCandidates),
                        executionContext = executionContext
                    )
                }
            }
            is InjectBillingTextAction -> {
                // Targeting the back button id is rejected with IllegalStateException before any
                // view is touched.
                check(action.viewId != R.id.ds_back_button_id) {
                    "InjectBillingTextAction should not target back button"
                }
                val view =
                    this.container.findViewById<TextView>(action.viewId)
                // The price provider wraps this executor. setPriceText receives the sku together
                // with the action's default price, subscription duration and free-trial days.
                val priceProvider = BillingPriceProvider(this, 10)
                AppUtils.setPriceText(view, priceProvider, action.sku, action.defaultPriceWithCurrency,
                    action.defaultSubscriptionDuration, action.defaultSubscriptionFreeTrialPeriodInDays)
                this.executeNextActions(
                    previousAction = action,
                    actions = this.actionPrioritizer.getNextActions(action.nextActionCandidates),
                    executionContext = executionContext
                )
            }
            is InjectInputTextAction -> {
                // The same back-button restriction as for billing text; the message text is only
                // what the exception carries.
                check(action.viewId != R.id.ds_back_button_id) {
                    "InjectInputInputTextAction should not target back button"
                }
                val view =
                    this.container.findViewById<TextView>(action.viewId)
                // The action writes into the view using inputInternalManager, and the follow-ups
                // then run immediately.
                action.injectInputText(view, this.inputInternalManager)
                this.executeNextActions(
                    previousAction = action,
                    actions = this.actionPrioritizer.getNextActions(action.nextActionCandidates),
                    executionContext = executionContext
                )
            }
            is InputImageImportAction -> {
                // The metadata is serialized as a JSON string with the keys id, image_max_width
                // and image_max_height. A JSONException is rethrown as IllegalStateException.
                val metadata = action.inputImageImportMetadata
                val metadataJson = try {
                    val json = JSONObject()
                    // metadata.id is cast to String. A non-String id throws ClassCastException,
                    // which escapes the JSONException catch.
                    json.put("id", metadata.id as String)
                    json.put("image_max_width", metadata.maxWidth)
                    json.put("image_max_height", metadata.maxHeight)
                    json
                } catch (e: JSONException) {
                    throw IllegalStateException("Failed to convert to json", e)
                }.toString()
                // The context comes from the component's appModule rather than this.activity.
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK,
                // which is set below.
                val component = SolleVikComponent.instance!!
                val context = component.appModule.context
                val intent = Intent(context, InputImageImportActivity::class.java)
                // The JSON string travels under the INPUT_IMAGE_IMPORT_METADATA extra, so the
                // receiving activity must read that same key.
                intent.putExtra("INPUT_IMAGE_IMPORT_METADATA", metadataJson)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
                // The follow-ups run right after startActivity returns, without waiting for the
                // import activity to finish.
                this.executeNextActions(
                    previousAction = action,
                    actions = this.actionPrioritizer.getNextActions(action.nextActionCandidates),
                    executionContext = executionContext
                )
            }
            is InputImageAction -> {
                // ensureInputImagesLoaded is called before inputImages is read so the map is
                // filled. An id with no stored file clears the ImageView.
                val view = this.container.findViewById<ImageView>(action.viewId)
                this.inputInternalManager.ensureInputImagesLoaded()
                val file = this.inputInternalManager.inputImages[action.inputImageId] as String?
                view.run {
                    if (file == null) {
                        setImageDrawable(null)
                    } else {
                        try {
                            // decodeFile returns null for a file it cannot decode, and that also
                            // clears the view. An OutOfMemoryError is swallowed, so either way the
                            // follow-ups still run.
                            setImageBitmap(BitmapFactory.decodeFile(/* pathName = */file))
                        } catch (e: OutOfMemoryError) {
                            // The image is too large to decode; the view keeps its content
                        }
                    }
                }
                this.executeNextActions(
                    previousAction = action,
                    actions = this.actionPrioritizer.getNextActions(action.nextActionCandidates),
                    executionContext = executionContext
                )
            }
            is LoginAction -> {
                // Both values are resolved through addOn from the action's input keys before
                // loading is switched on.
                val username = this.addOn.resolveText(action.usernameInputKey)
                val password = this.addOn.resolveText(action.passwordInputKey)
                this.addOn.setLoading(true)
                // The object built by r from this executor, the context provider, the context, the
                // action and a number is passed as login's operation. No follow-ups run in this
                // branch.
                val operation = r(
                    this,
                    executionContext.contextProvider,
                    executionContext,
                    action,
                    4
                )
                this.accountDelegate.login(
                    /* context = */ activity,
                    /* username = */ username,
                    /* password = */ password,
                    /* operation = */ operation
                )
            }
            is LoginAppleAction -> {
                // Provider logins read no input fields. The Apple, Facebook and Google branches
                // differ only in the LoginProvider constant and in how their operation object is
                // built.
                this.addOn.setLoading(true)
                val operation = SessionController(
                    this,
                    executionContext.contextProvider,
                    executionContext,
                    action,
                    5
                )
                this.accountDelegate.loginWithProvider(
                    /* context = */ this.activity,
                    /* provider = */ LoginProvider.APPLE,
                    /* operation = */ operation)
            }
            is LoginFacebookAction -> {
                this.addOn.setLoading(true)
                val operation = r(
                    this,
                    executionContext.contextProvider,
                    executionContext,
                    action,
                    5
                )
                this.accountDelegate.loginWithProvider(
                    /* context = */ this.activity,
                    /* provider = */ LoginProvider.FACEBOOK,
                    /* operation = */ operation)
            }
            is LoginGoogleAction -> {
                this.addOn.setLoading(true)
                val operation = SessionController(
                    this,
                    executionContext.contextProvider,
                    executionContext,
                    action,
                    6
                )
                this.accountDelegate.loginWithProvider(
                    /* context = */ this.activity,
                    /* provider = */ LoginProvider.GOOGLE,
                    /* operation = */ operation
                )
            }
            is NavigateAction -> {
                // The destination is found by a three-step lookup, and each step throws
                // IllegalStateException when it fails: a dynamic configuration must exist, its
                // navigation pack must hold a graph for the placement key, and that graph must map
                // the target to a page container uuid. Example: with placement key P whose graph
                // is {"next" → "uuid-2"}, target "next" yields "uuid-2", while target "back" fails
                // the second check.
                val navigationTarget = action.navigationTarget
                val placementKey = this.placementRequest.placementKey
                val dynamicConfiguration = this.dynamicConfigurationSynchronizationManager.dynamicConfiguration
                    ?: throw IllegalStateException(
                        "Cannot create page_container_uuid destination for navigationTarget:$navigationTarget because dynamicConfiguration is null. placementKey: $placementKey"
                    )
                val navigationGraphs = dynamicConfiguration.navigationPack.placementKeyToNavigationGraph
                check(navigationGraphs.containsKey(placementKey)) {
                    "Cannot create page_container_uuid destination for navigationTarget:$navigationTarget because cannot find, inside the navigation pack, a graph associated to the placement key: $placementKey"
                }
                val actionTargets = navigationGraphs.getValue(placementKey).navigationTargetToPageContainerUuid
                check(actionTargets.containsKey(navigationTarget)) {
                    "Cannot create page_container_uuid destination for navigationTarget:$navigationTarget because cannot find, into the nav-graph associated to the placement key: $placementKey, a navigation action with the target: $navigationTarget"
                }
                // The mapped value is cast to String before it is used as the destination uuid.
                val pageContainerUuidValue = actionTargets.getValue(navigationTarget) as String

                // The navigation is reported to listener before the flow event is built and before
                // the new page opens.
                this.listener.onNavigateToPageContainer(
                    PlacementInfo(this.placementRequest),
                    this.pageContainerUuid,
                    pageContainerUuidValue
                )

                // currentFlow!! needs an active navigation flow. With none, this throws
                // NullPointerException after listener has already been told about the navigation.
                val flow = this.layerNavigationFlowManager.currentFlow!!
                // Wall-clock time since the flow began. For example, a start of 10000 ms with the
                // clock now at 12500 ms gives 2500.
                val duration = System.currentTimeMillis() - flow.startTimeMs
                val navigationFlowEvent = NavigationFlowEvent(
                    duration,
                    flow.navigationPackId,
                    flow.navigationGraphId,
                    flow.navigationFlowId
                )
                this.layerNavigationFlowManager.listener.onNavigationActionDone(
                    PlacementInfo(this.placementRequest),
                    navigationFlowEvent,
                    this.pageContainerUuid,
                    pageContainerUuidValue
                )

                // The destination opens as a new PageContainerActivity started from this activity.
                // It carries the target uuid under its extra key plus the same placement request.
                val intent = Intent(this.activity, PageContainerActivity::class.java)
                intent.putExtra("page_container_activity.extra.page_container_uuid", pageContainerUuidValue)
                PlacementRequestExtras.putPlacementRequest(intent, this.placementRequest)
                this.activity.startActivity(intent)

                // Every prioritized follow-up runs in order right after startActivity returns,
                // while this activity is still the caller.
                this.actionPrioritizer.getNextActions(action.nextActionCandidates)
                    .forEach { activationAction ->
                        this.execute(
                            action = activationAction,
                            executionContext = executionContext
                        )
                    }
            }
            is OfferPremiumPassAction -> {
                // The operation object from r goes to showOffer. No follow-ups run here, and
                // loading stays on when this branch returns.
                this.addOn.setLoading(true)
                val operation = r(
                    this,
                    executionContext.contextProvider,
                    executionContext,
                    action,
                    6
                )
                this.billingDelegate.showOffer(operation)
            }
            is OnBoardingCompleteAction -> {
                // The completed flag is read lazily from SharedPreferences, with the in-memory
                // value as the default. isLoaded is set first so the preference is read at most
                // once for each storage object.
                val storage = this.onBoardingManager.storage
                if (!storage.isLoaded) {
                    storage.isLoaded = true
                    storage.isCompleted = (storage.preferences as SharedPreferences)
                        .getBoolean("key.key_on_boarding_complete", storage.isCompleted)
                }
                // Persisting completion, the configuration sync and the operation tracking all
                // happen only when onboarding was not already completed. The single top-ranked
                // follow-up at the end runs in both cases.
                if (!storage.isCompleted) {
                    val onBoardingStorage = this.onBoardingManager.storage
                    if (!onBoardingStorage.isLoaded) {
                        onBoardingStorage.isLoaded = true
                        onBoardingStorage.isCompleted = (onBoardingStorage.preferences as SharedPreferences)
                            .getBoolean("key.key_on_boarding_complete", onBoardingStorage.isCompleted)
                    }
                    if (!onBoardingStorage.isCompleted) {
                        val isLoaded = onBoardingStorage.isLoaded
                        val preferences = onBoardingStorage.preferences as SharedPreferences
                        if (!isLoaded) {
                            onBoardingStorage.isLoaded = true
                            onBoardingStorage.isCompleted = preferences.getBoolean(
                                "key.key_on_boarding_complete",
                                onBoardingStorage.isCompleted
                            )
                        }
                        // With the alwaysShowOnBoarding debug parameter on, completion is never
                        // written, so the flag stays false and this block runs again on the next
                        // such action.
                        if (!(onBoardingStorage.configHolder as SdkConfigHolder).debugParams.alwaysShowOnBoarding) {
                            onBoardingStorage.isCompleted = true
                            val editor = preferences.edit()
                            // apply writes to disk asynchronously, but the in-memory flag is
                            // already true, so reads through storage see completion at once.
                            editor.putBoolean("key.key_on_boarding_complete", onBoardingStorage.isCompleted)
                            editor.apply()
                        }
                        // No listener type can be instantiated, so any registered listener is an error
                        val listenerIterator = this.onBoardingManager.listeners.iterator()
                        // If any listener is registered, this branch ends in an exception here,
                        // and the sync, tracking and follow-up below do not run.
                        if (listenerIterator.hasNext()) {
                            Casts.requireUninstantiated(listenerIterator.next())
                            throw NullPointerException()
                        }
                    }
                    // The sync uses the ON_BOARDING_MARKED_COMPLETED trigger even when
                    // alwaysShowOnBoarding kept the stored flag false.
                    this.dynamicConfigurationSynchronizationManager.synchronize(SynchronizationTrigger.ON_BOARDING_MARKED_COMPLETED)
                    // k is called on the context provider with the context and BACKGROUND. Its
                    // result is combined with the layer operation manager's current flow to build
                    // the tracked event.
                    val operation = executionContext.contextProvider.k(
                        executionContext,
                        RequestSource.BACKGROUND
                    )
                    val flow = this.layerOperationManager.flow
                    val operationEvent = this.layerOperationManager.createOperationEvent(flow, operation)
                    // The event is tracked under the flow's layerId.
                    this.layerOperationManager.listener.trackOperation(flow.layerId, operationEvent)
                }
                this.actionPrioritizer.getNextAction(action.nextActionCandidates)?.also { nextAction ->
                    this.execute(
                        action = nextAction,
                        executionContext = executionContext
                    )
                }
            }
            is OpenDeepLinkAction -> {
                // The url is reported to listener before addOn opens it. Then only the top-ranked
                // follow-up runs.
                val url = action.url
                this.listener.onOpenUrl(
                    PlacementInfo(this.placementRequest),
                    this.pageContainerUuid,
                    url
                )
                this.addOn.openDeepLink(url)
                this.actionPrioritizer.getNextAction(action.nextActionCandidates)?.also { nextAction ->
                    this.execute(
                        action = nextAction,
                        executionContext = executionContext
                    )
                }
            }
            is PermissionAction -> {
                // The callback is stored on permissionManager before any request, so a later
                // result reaches operation.updatePermissions.
                val permissions = action.permissionNames
                val operation = SessionController(
                    this,
                    executionContext.contextProvider,
                    executionContext,
                    action,
                    7
                )
                this.permissionManager.callback = PermissionManager.Callback(operation::updatePermissions)
                val missingPermissions = ArrayList<String>()
                // Only permissions not yet granted are collected. For example, [CAMERA,
                // RECORD_AUDIO] with CAMERA already granted requests only RECORD_AUDIO.
                for (permissionName in permissions) {
                    if (ContextCompat.checkSelfPermission(this.activity, permissionName) != PackageManager.PERMISSION_GRANTED) {
                        missingPermissions.add(permissionName)
                    }
                }
                // When nothing is missing, including an empty permission list, the callback runs
                // at once with the full original list and true, and no system dialog appears.
                if (missingPermissions.isEmpty()) {
                    this.permissionManager.callback?.onPermissionsResult(permissions, true)
                } else {
                    // The missing permissions are requested from this activity under a fixed
                    // request code. The answer comes back asynchronously, and this branch chains
                    // nothing itself.
                    ActivityCompat.requestPermissions(this.activity, missingPermissions.toTypedArray(), 4243)
                }
            }
            is RegisterAction -> {
                val username = this.addOn.resolveText(action.emailInputKey)
                val password = this.addOn.resolveText(action.passwordInputKey)
                val keepSessionConnectedCheckboxId = action.checkboxId
                // keepMeConnected is the checkbox state XOR invertCheckbox, or true when
                // checkboxId is 0. For example, a checked box with invertCheckbox true gives
                // false, and no checkbox gives true.
                val isConnectionChecked =
                    if (keepSessionConnectedCheckboxId != 0) {
                        val checkbox = this.container.findViewById<CheckBox>(
                            keepSessionConnectedCheckboxId
                        )
                        checkbox.isChecked.xor(action.invertCheckbox)
                    } else {
                        true
                    }
                this.addOn.setLoading(true)
                val operation = r(
                    this,
                    executionContext.contextProvider,
                    executionContext,
                    action,
                    7
                )
                // Loading was switched on just before this call. The outcome goes to the operation
                // object, and no follow-ups run here.
                this.accountDelegate.registerWithEmail(
                    /* context = */ this.activity,
                    /* username = */ username,
                    /* password = */ password,
                    /* keepMeConnected = */ isConnectionChecked,
                    /* operation = */ operation
                )
            }
            is LinkAppleAccountAction -> {
                this.addOn.setLoading(true)
                val keepSessionConnectedCheckboxId = action.checkboxId
                if (keepSessionConnectedCheckboxId != 0) {
                    this.container.findViewById<CheckBox>(keepSessionConnectedCheckboxId).isChecked
                }
                val operation = SessionController(
                    this,
                    executionContext.contextProvider,
                    executionContext,
                    action,
                    8
                )
                // All three link branches call signUpWithProvider and differ only in the
                // LoginProvider constant and in how their operation object is built.
                this.accountDelegate.signUpWithProvider(
                    /* context = */ this.activity,
                    /* provider = */ LoginProvider.APPLE,
                    /* operation = */ operation)
            }
            is LinkFacebookAccountAction -> {
                this.addOn.setLoading(true)
                val keepSessionConnectedCheckboxId = action.checkboxId
                if (keepSessionConnectedCheckboxId != 0) {
                    this.container.findViewById<CheckBox>(keepSessionConnectedCheckboxId).isChecked
                }
                val operation = r(
                    this,
                    executionContext.contextProvider,
                    executionContext,
                    action,
                    8
                )
                this.accountDelegate.signUpWithProvider(
                    /* context = */ this.activity,
                    /* provider = */ LoginProvider.FACEBOOK,
                    /* operation = */ operation)
            }
            is LinkGoogleAccountAction -> {
                this.addOn.setLoading(true)
                val keepSessionConnectedCheckboxId = action.checkboxId
                if (keepSessionConnectedCheckboxId != 0) {
                    this.container.findViewById<CheckBox>(keepSessionConnectedCheckboxId).isChecked
                }
                val operation = SessionController(
                    this,
                    executionContext.contextProvider,
                    executionContext,
                    action,
                    9
                )
                this.accountDelegate.signUpWithProvider(
                    /* context = */ this.activity,
                    /* provider = */ LoginProvider.GOOGLE,
                    /* operation = */ operation)
            }
            is RegisterWithoutPasswordAction -> {
                // Same keepMeConnected rule as RegisterAction: checkbox XOR invertCheckbox, or
                // true without a checkbox.
                val username = this.addOn.resolveText(action.emailInputKey)
                val keepSessionConnectedCheckboxId = action.checkboxId
                val isConnectionChecked = if (keepSessionConnectedCheckboxId != 0) {
                    val checkbox = this.container.findViewById<CheckBox>(
                        keepSessionConnectedCheckboxId
                    )
                    checkbox.isChecked.xor(action.invertCheckbox)
                } else {
                    true
                }
                this.addOn.setLoading(true)
                val operation = r(
                    this,
                    executionContext.contextProvider,
                    executionContext,
                    action,
                    9
                )
                // The same registerWithEmail call is used as for RegisterAction, but with a null
                // password.
                this.accountDelegate.registerWithEmail(
                    /* context = */ this.activity,
                    /* username = */ username,
                    /* password = */ null,
                    /* keepMeConnected = */ isConnectionChecked,
                    /* operation = */ operation)
            }
            is ReturnToAppAction -> {
                // action.returnToAppReason reaches only listener. The screen itself always closes
                // with RETURN_TO_APP_BUTTON_CLICKED and false.
                this.listener.onReturnToApp(
                    PlacementInfo(this.placementRequest),
                    this.pageContainerUuid,
                    action.returnToAppReason
                )
                // hasReturnedToApp is recorded only while a navigation flow is active.
                if (this.layerNavigationFlowManager.currentFlow != null) {
                    this.layerNavigationFlowManager.hasReturnedToApp = true
                }
                this.addOn.close(ScreenEvent.RETURN_TO_APP_BUTTON_CLICKED, false)
                // As with the other close paths, a single top-ranked follow-up still runs after
                // addOn.close.
                this.actionPrioritizer.getNextAction(action.nextActionCandidates)?.also { nextAction ->
                    this.execute(
                        action = nextAction,
                        executionContext = executionContext
                    )
                }
            }
            is SetVideoLoopingAction -> {
                // The view id must refer to a SolleVikVideoReaderView, since the value is typed to
                // that class for setVideoLooping.
                val view = this.container.findViewById<SolleVikVideoReaderView>(action.viewId)
                view.setVideoLooping(action.looping)
                this.executeNextActions(
                    previousAction = action,
                    actions = this.actionPrioritizer.getNextActions(action.nextActionCandidates),
                    executionContext = executionContext
                )
            }
            is FadeInAction -> {
                // Visibility is set first so the fade can be seen. A positive duration animates
                // alpha to 1 from its current value, and zero or a negative value jumps straight
                // to 1. For example, 300 gives a 300 ms fade.
                val view = this.container.findViewById<View>(action.viewId)
                view.visibility = View.VISIBLE
                val duration = action.durationMillis
                if (duration > 0) {
                    view.animate().alpha(1.0f).setDuration(duration.toLong()).start()
                } else {
                    view.alpha = 1.0f
                }
                // The follow-ups start immediately, not when the animation ends.
                this.executeNextActions(
                    previousAction = action,
                    actions = this.actionPrioritizer.getNextActions(action.nextActionCandidates),
                    executionContext = executionContext
                )
            }
            is ShowHideWithInputsConditionsAction -> {
                check(action.viewId != R.id.ds_back_button_id) {
                    "ShowHideWithInputsConditionsAction should not target back button"
                }
                // Visibility is switched between VISIBLE and INVISIBLE, never GONE, so the view
                // keeps its layout space when hidden.
                val view = this.container.findViewById<View>(action.viewId)

                // Every required image key and text key must have a stored value. all on an empty
                // key list is true, and && short-circuits, so later groups are not evaluated once
                // one fails.
                val isInputImagesValid = action.requiredInputImageKeys.all { inputKey ->
                    this.inputInternalManager.ensureInputImagesLoaded()
                    this.inputInternalManager.inputImages[inputKey] as String? != null
                }
                val isInputsValid = isInputImagesValid && action.requiredInputTextKeys.all { inputKey ->
                    this.inputInternalManager.ensureInputTextsLoaded()
                    this.inputInternalManager.inputTexts[inputKey] as String? != null
                }
                // Each survey question needs at least its minSelectedCount selections. For
                // example, a minimum of 2 with one selection hides the view. The !! assumes that
                // each key maps to a non-null condition.
                val isSurveysValid = isInputsValid && action.surveyConditions.keys.all { surveyQuestionId ->
                    val surveyCondition = action.surveyConditions[surveyQuestionId]!!
                    (this.surveyInternalManager as SurveyInternalManagerImpl)
                        .getSelectedChoices(surveyQuestionId).size >= surveyCondition.minSelectedCount
                }
                // The optional choice condition also requires that particular choice to be
                // selected. When all lists are empty and no choice condition is set, the view is
                // shown.
                val surveyChoiceCondition = action.surveyChoiceCondition
                val isVisible = isSurveysValid && (surveyChoiceCondition == null ||
                    (this.surveyInternalManager as SurveyInternalManagerImpl)
                        .getSelectedChoices(surveyChoiceCondition.questionId)
                        .contains(surveyChoiceCondition.choiceId))

                view.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE

                this.executeNextActions(
                    previousAction = action,
                    actions = this.actionPrioritizer.getNextActions(action.nextActionCandidates),
                    executionContext = executionContext
                )
            }
            is ShowPasswordAction -> {
                val view = this.container.findViewById<TextView>(action.viewId)
                val currentSelection =
                    (view as? EditText)?.run { this.selectionStart } ?: -1
                view.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                if (view is EditText) {
                    view.setSelection(currentSelection)
                }
                this.executeNextActions(
                    previousAction = action,
                    actions = this.actionPrioritizer.getNextActions(action.nextActionCandidates),
                    executionContext = executionContext
                )
            }
            is SurveyChoiceAction -> {
                val surveyChoice = action.surveyChoice
                val questionId = surveyChoice.questionId
                val choiceId = surveyChoice.answerId
                val internalManager =
                    this.surveyInternalManager as SurveyInternalManagerImpl
                // Dispatch is on ordinal position, so reordering the answerType enum entries
                // changes the behaviour. An ordinal above 3 changes nothing.
                when (surveyChoice.answerType.ordinal) {
                    0 -> {
                        // replace the selection with this choice
                        internalManager.setChoice(questionId, choiceId)
                    }
                    1 -> {
                        // switch ON
                        internalManager.addChoice(questionId, choiceId)
                    }
                    2 -> {
                        // switch OFF
                        internalManager.removeChoice(questionId, choiceId)
                    }
                    3 -> {
                        // toggle
                        if (!internalManager.getSelectedChoices(questionId).contains(choiceId)) {
                            internalManager.addChoice(questionId, choiceId)
                        } else {
                            internalManager.removeChoice(questionId, choiceId)
                        }
                    }
                }
                // The selection has already been updated at this point. With targetViewState
                // ordinal 0 the branch stops without follow-ups. Ordinal 1 sets the view's
                // selected flag from the new selection, and any other nonzero ordinal runs the
                // follow-ups without touching the view.
                val view = this.container.findViewById<View>(action.viewId)
                val targetViewState = action.targetViewState.ordinal
                if (targetViewState != 0) {
                    // For example, a toggle on an already selected choice removes it, so
                    // isSelected becomes false.
                    if (targetViewState == 1) {
                        view.isSelected =
                            internalManager.getSelectedChoices(questionId).contains(choiceId)
                    }
                    this.executeNextActions(
                        previousAction = action,
                        actions = this.actionPrioritizer.getNextActions(action.nextActionCandidates),
                        executionContext = executionContext
                    )
                }
            }
            is SurveySeekBarAction -> {
                val targetSurveyQuestionId = action.questionId
                val view = container.findViewById<View>(action.viewId)
                // SolleVikSeekBar is tested first; any other view must be a SeekBar, or the
                // cast throws ClassCastException.
                val progress = if (view is SolleVikSeekBar) {
                    view.progress
                } else {
                    (view as SeekBar).progress
                }
                // The progress is stored as a decimal string through setChoice, which replaces any
                // earlier answer. For example, progress 7 stores "7".
                val value = progress.toString()
                (this.surveyInternalManager as SurveyInternalManagerImpl).setChoice(
                    targetSurveyQuestionId,
                    value
                )

                this.executeNextActions(
                    previousAction = action,
                    actions = this.actionPrioritizer.getNextActions(action.nextActionCandidates),
                    executionContext = executionContext
                )
            }
            is TemplateAction -> {
                // A TemplateAction reaching execution is always rejected with
                // IllegalStateException.
                throw IllegalStateException("Template's action should not be executed")
            }
            is TrackVideoLoadAction -> {
                // A new tracker is built each time this action runs.
                val videoLoadTracker = VideoLoadTracker(
                    this.distantAssetPerformanceTrackingManager,
                    this.pageContainerUuid,
                    this.timeManager,
                    this.uuidManager
                )
                val videoView = action.videoView
                // In edit mode no prepare listener is set. Unlike the asset and image branches,
                // the follow-ups below run anyway.
                if (!videoView.isInEditMode) {
                    val requestUuid = UuidGenerator.generate()
                    // The listener receives the tracker and a fresh request uuid, which pair the
                    // video's prepare event with this request.
                    videoView.setPrepareListener(VideoPrepareListener(videoLoadTracker, requestUuid))
                }
                this.executeNextActions(
                    previousAction = action,
                    actions = this.actionPrioritizer.getNextActions(action.nextActionCandidates),
                    executionContext = executionContext
                )
            }
            else -> {
                // Every action type without a branch reaches this point, which makes an unhandled
                // type fail loudly instead of being ignored.
                val error =
                    "No supported action to apply. ClassName: ${action.javaClass.name}"
                throw IllegalStateException(error)
            }
        }
    }

    /**
     * Runs an already prioritized list in order through execute. Each action finishes together
     * with its own follow-ups before the next starts, and an empty list does nothing.
     */
    fun executeNextActions(
        previousAction: Action,
        actions: List<Action>,
        executionContext: ExecutionContext
    ) {
        actions.forEach { nextAction ->
            this.execute(
                action = nextAction,
                executionContext = executionContext
            )
        }
    }

    /**
     * Runs, in order, the candidates that the prioritizer allows.
     */
    fun executeNextActionCandidates(
        previousAction: HasNextActionCandidates,
        nextActionCandidates: List<*>,
        executionContext: ExecutionContext
    ) {
        // Unlike executeNextActions, this takes raw candidates and filters them through
        // getNextActions first; both end in execute with the same context.
        actionPrioritizer.getNextActions(nextActionCandidates).forEach { execute(it, executionContext) }
    }
}
