/*
 * Backs several unrelated roles in one class. Each constructor fixes kind and fills the four
 * untyped slots, and each method casts those slots back to the types its role stored there. The
 * kind 24 constructor wires AppsFlyer, a device identifier provider loaded by reflection, and an
 * event sequencer on its own handler thread, then seeds the sequencer with id properties. In
 * onStart and onStop, the flow kinds read a flow controller, an r, an executor and an action,
 * record the outcome, and in onStop run follow-up actions. The account methods wrap callbacks in
 * AuthResultListener and call the AccountClient in fourth, while the download callbacks update a
 * LiveData status and forward to the listener in fourth; a method called on an instance built for
 * another role fails at these casts.
 */
package app.session

import account.AuthResultListener
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Base64
import androidx.lifecycle.MutableLiveData as F
import appbinding.AppBinder
import app.parentzone.library.ToolbarFader as LifecycleTracker
import authtype.AuthActionType
import authtype.LoginProviderType
import app.config4.BaseConfig
import app.action.HasNextActionCandidates
import meldetro.MeldeTroLimitFactory
import collectionutils.EmptyCollections
import com.appsflyer.AppsFlyerLib
import com.appsflyer.adrevenue.AppsFlyerAdRevenue
import com.google.firebase.messaging.r
import com.ralvalor.sdk.accountkit.AccountClient
import com.ralvalor.sdk.accountkit.AccountType
import com.ralvalor.sdk.billingkit.BillingStrings
import connectivity.NetworkChecker
import app.bralavik.analytics.AnalyticsScreen
import contentanalytics.ContentEventType
import conversion.ConversionListener
import dao.ConnectivityGate
import app.di.ServiceContainer
import app.pager3.ContentDownloadManager
import app.parentzone.presenter.ParentZonePresenter
import app.pager3.Content as ContentKey
import app.pager3.EmptySearchMetadata as DownloadListener
import app.pager3.DownloadStatus
import eventkitconfig.EventKitConfig
import events.AppsFlyerHolder
import events.DeviceIdentifierProvider
import events.EventFactory
import events.EventKitState
import events.EventProperty
import app.analytics3.AnalyticsTracker as EventSequencer
import events.LifecycleListener
import events.LocalIndexProperty
import eventstore.EventStore
import app.inapp.context.ExecutionContext as ActionExecutor
import app.inapp.context.ActionExecutor as FlowController
import app.action.PurchaseProductAction as BuyProductAction
import app.action.CloseWithReasonAction as CloseAction
import app.inapp.event.ActionCandidate as FlowAction
import app.action.LoginAppleAction as LoginWithAppleAction
import app.action.ContinueAction as LoginWithGoogleAction
import app.action.PermissionAction
import app.action.LinkAppleAccountAction as RegisterWithAppleAction
import app.action.LinkGoogleAccountAction as RegisterWithGoogleAction
import app.action.ReturnToAppAction
import app.analytics2.ActionCallback
import app.analytics2.ScreenEvent as CloseReason
import app.analytics2.ActionCallback as LoginCallback
import app.analytics2.LoginProvider
import app.analytics2.RequestSource
import app.analytics2.UserActionEvent as ReturnToAppReason
import lazyinit.LazyFactory
import errors.NoMatchingContentTypeException as NoWhenBranchException
import localindex.LocalIndexStore
import network.NetworkManager
import org.json.JSONObject
import app.intent.PlatformBridge
import poster.HandlerPoster
import app.profile.EventRelay
import search.SearchSeasonsFactory
import app.analytics2.ActionCallback as SeasonSearchItem
import mainthread.MainThreadPost
import app.analytics.AnalyticsTracker
import app.debug.ModuleRegistry
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Shared holder whose role is chosen by [kind]; the four slots keep the state of that role.
 */
@Suppress("UNCHECKED_CAST")
class SessionController : ActionCallback,
    DownloadListener {

    /**
     * Set once by each constructor: 20, 24, 14, 18, 3, or any value passed to the generic one.
     * Only onStart and onStop branch on it; the other methods assume their role without checking
     * it.
     */
    @JvmField
    val kind: Int

    /**
     * Holds the config for kind 24, the service container for 14 and 18, the flow controller for
     * the flow kinds, and the download manager for the download callbacks.
     */
    @JvmField
    var first: Any? = null

    /**
     * For kind 24 it is still null when construction reaches the vendor id step and then receives
     * that string; for 14 it holds the SearchSeasonsFactory index 0 lazy; for the flow kinds it is
     * the r whose k call yields the operation.
     */
    @JvmField
    var second: Any? = null

    /**
     * Holds the event sequencer for kind 24, a lazy for 14 and 18, the executor for the flow
     * kinds, and the analytics screen used as the source of download events.
     */
    @JvmField
    var third: Any? = null

    /**
     * Holds the AccountClient for kind 20, the lifecycle tracker for 24, the action being
     * completed for the flow kinds, and an optional chained DownloadListener for the download
     * callbacks.
     */
    @JvmField
    var fourth: Any? = null

    /**
     * Account role: the slots take the platform bridge, event relay, context and account client in
     * that order; the login, registration and password methods read second and fourth.
     */
    constructor(
        platform: PlatformBridge,
        eventRelay: EventRelay,
        context: Context,
        accountClient: AccountClient,
        extras: Map<*, *>?
    ) {
        kind = 20
        first = platform
        second = eventRelay
        third = context
        fourth = accountClient
    }

    /**
     * Event role: all setup happens here, so building this instance may initialise and start
     * AppsFlyer, starts a background thread and registers shared listeners. The constructor throws
     * before any of that if the provider check fails.
     */
    constructor(config: EventKitConfig) {
        kind = 24
        var hmsProvider: Any? = null
        var gmsProvider: Any? = null
        // Exactly one of the two optional identifier providers must be on the classpath.
        try {
            // newInstance needs an accessible no-argument constructor; the three caught exceptions
            // leave the provider null, while anything the constructor itself throws propagates.
            gmsProvider = Class.forName("com.ralvalor.sdk.eventkit.gms.GmsDeviceIdentifierProvider").newInstance()
        } catch (e: ClassNotFoundException) {
        } catch (e: IllegalAccessException) {
        } catch (e: InstantiationException) {
        }
        try {
            hmsProvider = Class.forName("com.ralvalor.sdk.eventkit.hms.HmsDeviceIdentifierProvider").newInstance()
        } catch (e: ClassNotFoundException) {
        } catch (e: IllegalAccessException) {
        } catch (e: InstantiationException) {
        }
        // Throws when both are null or both are set. For example, if only the GMS class loads,
        // gmsProvider is non-null, hmsProvider is null, and the check passes.
        if (gmsProvider == null && hmsProvider == null || gmsProvider != null && hmsProvider != null) {
            throw IllegalStateException("Your application should depends on eventkit-hms or eventkit-gms and not both at the same time.")
        }
        // A loaded class that is not a DeviceIdentifierProvider fails here with a
        // ClassCastException.
        val identifierProvider =
            if (gmsProvider != null) gmsProvider as DeviceIdentifierProvider else hmsProvider as DeviceIdentifierProvider
        first = config
        val baseConfig = config.baseConfig as BaseConfig
        val application = baseConfig.application
        AppBinder.bind(application)
        // An AppsFlyer instance already stored in the holder is reused and only its UID is read.
        // Otherwise the SDK is created, initialised, configured and started below before the UID
        // is read.
        val appsFlyer = AppsFlyerHolder.appsFlyer
        val appsFlyerUid: String?
        if (appsFlyer != null) {
            appsFlyerUid = appsFlyer.getAppsFlyerUID(application)
        } else {
            val encoded: ByteArray
            try {
                // Flag 0 is Base64.DEFAULT; malformed input raises IllegalArgumentException, which
                // is rethrown unchecked so construction fails.
                encoded = Base64.decode("UFMEC2RwLgpFYhQNXnxxREYRVHBnew==", 0)
            } catch (e: IllegalArgumentException) {
                throw RuntimeException(e)
            }
            // The stored key is XOR-masked with this byte sequence.
            val mask = "XOR_MASK_PLACEHOLDER".toByteArray()
            // The output has the same length as the decoded input, and the mask index wraps with i
            // % mask.size, so with an n-byte mask, byte n reuses mask byte 0.
            val decoded = ByteArray(encoded.size)
            for (i in encoded.indices) {
                decoded[i] = (encoded[i].toInt() xor mask[i % mask.size].toInt()).toByte()
            }
            val devKey = String(decoded)
            val conversionListener = ConversionListener(22)
            // The new instance is stored in the holder first, so the calls below and any later
            // construction see it. init, the advertising flag and the customer user id are all
            // applied before start.
            AppsFlyerHolder.appsFlyer = AppsFlyerLib.getInstance()
            AppsFlyerHolder.appsFlyer.init(devKey, conversionListener, application)
            AppsFlyerHolder.appsFlyer.setDisableAdvertisingIdentifiers(EventKitState.disableAdvertisingIdentifiers)
            AppsFlyerHolder.appsFlyer.setCustomerUserId(config.customerUserId as String?)
            AppsFlyerHolder.appsFlyer.start(application)
            val appsFlyerListener = AppsFlyerHolder.listener
            val reference = WeakReference(appsFlyerListener)
            // Adds a weak reference to the holder's listener to the shared EventKitState list; the
            // reference alone does not keep the listener alive.
            val listeners = EventKitState.listeners as ArrayList<Any?>
            if (!listeners.contains(reference)) {
                listeners.add(reference)
            }
            appsFlyerUid = AppsFlyerHolder.appsFlyer.getAppsFlyerUID(application)
        }
        val currentConfig = first as EventKitConfig
        val eventFactory = EventFactory(currentConfig)
        val currentBaseConfig = currentConfig.baseConfig as BaseConfig
        val sharedPreferences = currentBaseConfig.application.baseContext
            .getSharedPreferences("mwm_publishing_sdk_event", Context.MODE_PRIVATE)
        val eventStore = EventStore(sharedPreferences)
        // The thread is started before its looper is read, since a thread that is not running has
        // no looper. The sequencer then posts its work through this handler, off the main thread.
        val thread = HandlerThread("event-sequencer")
        thread.start()
        val looper = thread.looper
        val handler = Handler(looper)
        val poster = HandlerPoster(handler)
        // The literal is the value of Context.CONNECTIVITY_SERVICE.
        val connectivityManager = currentBaseConfig.application.baseContext
            .getSystemService("connectivity") as ConnectivityManager
        val networkChecker = NetworkChecker(connectivityManager)
        val connectivityGate = ConnectivityGate(25, this, networkChecker, false)
        // The sequencer is kept in third and receives the id properties added at the end of this
        // constructor.
        val sequencer = EventSequencer(eventFactory, eventStore, poster, connectivityGate)
        third = sequencer
        val trackedApplication = baseConfig.application
        // The tracker gets the application, the sequencer, the identifier provider and a
        // main-looper handler, and it starts with visible false. It is kept in fourth, where root
        // and eventLogger return it.
        val lifecycleTracker = LifecycleTracker()
        val lifecycleListener = LifecycleListener(lifecycleTracker)
        AppBinder.bind(trackedApplication)
        lifecycleTracker.toolbar = trackedApplication
        lifecycleTracker.background = sequencer
        lifecycleTracker.alphaListener = identifierProvider
        val mainLooper = Looper.getMainLooper()
        lifecycleTracker.animator = Handler(mainLooper)
        lifecycleTracker.visible = false
        // The listener wrapping the tracker joins the same shared list, also by weak reference.
        val listenerReference = WeakReference(lifecycleListener)
        val listeners = EventKitState.listeners as ArrayList<Any?>
        if (!listeners.contains(listenerReference)) {
            listeners.add(listenerReference)
        }
        fourth = lifecycleTracker
        AppsFlyerAdRevenue.initialize(AppsFlyerAdRevenue.Builder(trackedApplication).build())
        sequencer.add(EventProperty("apps_flyer_id", appsFlyerUid))
        // At this point second is always null, so the vendor id is always built from Build. For
        // example, manufacturer Maker with model Maker Z1 gives MAKER Z1, and model Z1 gives MAKER
        // - Z1. The startsWith test is case-sensitive.
        if (second as String? == null) {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            second = if (model.startsWith(manufacturer)) {
                model.uppercase(Locale.getDefault())
            } else {
                ("$manufacturer - $model").uppercase(Locale.getDefault())
            }
        }
        val vendorId = second as String
        sequencer.add(EventProperty("vendor_id", vendorId))
        // The local index uses its own preferences file, separate from the event store's.
        val localIndexPreferences = ((first as EventKitConfig).baseConfig as BaseConfig).application.baseContext
            .getSharedPreferences("mwm_eventkit_local_index_pref", Context.MODE_PRIVATE)
        val localIndexStore = LocalIndexStore(localIndexPreferences)
        sequencer.add(LocalIndexProperty(localIndexStore))
    }

    /**
     * Creates three lazies from SearchSeasonsFactory with indexes 0, 1 and 2. None is evaluated
     * here; presenter forces the one in third.
     */
    constructor(appScope: ServiceContainer) {
        kind = 14
        first = appScope
        second = LazyFactory.create(SearchSeasonsFactory(this, 0))
        third = LazyFactory.create(SearchSeasonsFactory(this, 1))
        fourth = LazyFactory.create(SearchSeasonsFactory(this, 2))
    }

    /** Kind 14: the parent zone presenter, built on first read. */
    val presenter: ParentZonePresenter
        get() = (third as Lazy<*>).value as ParentZonePresenter

    /**
     * Keeps the container and the delegate directly and defers two MeldeTroLimitFactory values,
     * indexes 0 and 1, behind lazies.
     */
    constructor(appScope: ServiceContainer, parentZoneAccessDelegate: AnalyticsTracker) {
        kind = 18
        first = appScope
        second = parentZoneAccessDelegate
        third = LazyFactory.create(MeldeTroLimitFactory(this, 0))
        fourth = LazyFactory.create(MeldeTroLimitFactory(this, 1))
    }

    /**
     * Stores the config, main-thread poster, network manager and url in that order under kind 3.
     */
    constructor(
        baseConfig: BaseConfig,
        mainThreadPost: MainThreadPost,
        networkManager: NetworkManager,
        url: String,
        workerThreadPost: AnalyticsTracker
    ) {
        kind = 3
        first = baseConfig
        second = mainThreadPost
        third = networkManager
        fourth = url
    }

    /**
     * Used for the flow kinds and the download callbacks. The slots are stored as given with no
     * type check, so a wrong order only shows up when a method casts them.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /** Kind 24, the app component: its lifecycle tracker, which sends the events. */
    val root: Any? get() = fourth

    /**
     * Returns the same fourth slot as root.
     */
    val eventLogger: Any? get() = fourth

    /** The modules registered with the app component. */
    val registry: Any? by lazy { ModuleRegistry() }

    /**
     * Wraps the callback in an AuthResultListener tagged 1 (registerWithEmail uses 2 and
     * resetPassword uses 3) and passes the email and password to the account client in fourth, so
     * it needs the kind 20 slots.
     */
    fun login(activity: Activity?, email: String?, password: String?, callback: r?) {
        val listener = AuthResultListener(this, callback, 1)
        (fourth as AccountClient).sendPasswordReset(email, password, listener)
    }

    /**
     * Records the provider as a REGISTER action with PlatformBridge and sends an auth event
     * through the relay in second, passing 2 where loginWithProvider passes 1. It then calls the
     * callback's onStart synchronously, without waiting for any result.
     */
    fun signUpWithProvider(activity: Activity?, provider: LoginProvider, callback: ActionCallback) {
        PlatformBridge.registerType(AuthActionType.REGISTER, LoginProviderType.fromProvider(provider))
        val eventCode = BillingStrings.fromProvider(provider)
        EventRelay.sendAuthEvent(second as EventRelay, 2, eventCode, false)
        callback.onStart()
    }

    fun registerWithEmail(
        activity: Activity?,
        email: String?,
        password: String?,
        allowMarketing: Boolean,
        callback: ActionCallback?
    ) {
        val listener = AuthResultListener(this, callback, 2)
        val accountClient = fourth as AccountClient
        // The account type's ordinal picks the call. Ordinals 0 and 1 pass the credentials and
        // marketing flag to two different client calls with the same tag 2 listener, 2 throws, and
        // any other ordinal does nothing.
        when ((accountClient.getAccountState().type as AccountType).ordinal) {
            0 -> accountClient.signInWithEmail(email, password, allowMarketing, listener)
            1 -> accountClient.registerWithEmail(email, password, allowMarketing, listener)
            2 -> throw IllegalStateException("User already registered")
        }
    }

    /**
     * Clears the permission manager's callback, reports the outcome for the operation's layer,
     * then runs at most one follow-up action taken from the candidates the permission action
     * allows.
     */
    fun updatePermissions(permissionNames: List<String>, granted: Boolean) {
        val flow = first as FlowController
        flow.permissionManager.callback = null
        val executor = third as ActionExecutor
        val operation = (second as r).k(executor, RequestSource.BACKGROUND)
        val analyticsHelper = flow.layerOperationManager
        val navigationFlow = analyticsHelper.navigationFlow
        val layer = analyticsHelper.operationLayerOf(navigationFlow, operation)
        val flowId = analyticsHelper.allLayersData
        val analytics = analyticsHelper.analytics
        if (granted) {
            analytics.onPermissionRequestSucceeded(flowId, layer, permissionNames)
        } else {
            analytics.onPermissionRequestFailed(flowId, layer, permissionNames)
        }
        val action = fourth as PermissionAction
        // Condition ordinal 0 keeps the candidates only when granted, 1 only when denied, and 2
        // always; any higher ordinal throws. For example, ordinal 1 with granted true yields the
        // empty list, so the prioritizer sees no candidates. Kept candidates are copied into a new
        // list.
        val nextActionCandidates: List<*> = when (action.executeNextActionsCondition.ordinal) {
            0 -> if (granted) ArrayList(action.getNextActionCandidates()) else EmptyCollections.list
            1 -> if (!granted) ArrayList(action.getNextActionCandidates()) else EmptyCollections.list
            2 -> ArrayList(action.getNextActionCandidates())
            else -> throw NoWhenBranchException(0)
        }
        val nextAction = flow.actionPrioritizer.getNextAction(nextActionCandidates)
        if (nextAction != null) {
            flow.execute(nextAction, executor)
        }
    }

    /**
     * Every branch first turns loading off, then records a failure for its operation: a buy
     * failure with the SKU for kind 4, login failures for 5 (Apple) and 6 (Google), and register
     * failures for 8 (Apple) and every other kind (Google).
     */
    override fun onStart() {
        when (kind) {
            4 -> {
                val flow = first as FlowController
                flow.addOn.setLoading(false)
                val operation = (second as r).k(third as ActionExecutor, RequestSource.BACKGROUND)
                val productId = (fourth as BuyProductAction).sku
                val analyticsHelper = flow.layerOperationManager
                val navigationFlow = analyticsHelper.navigationFlow
                val layer = analyticsHelper.operationLayerOf(navigationFlow, operation)
                analyticsHelper.analytics.onBuyFailed(analyticsHelper.allLayersData, layer, productId)
            }
            5 -> {
                val flow = first as FlowController
                flow.addOn.setLoading(false)
                val analyticsHelper = flow.layerOperationManager
                analyticsHelper.trackLoginFailed(
                    (second as r).k(third as ActionExecutor, RequestSource.BACKGROUND),
                    LoginProvider.APPLE
                )
            }
            6 -> {
                val flow = first as FlowController
                flow.addOn.setLoading(false)
                val analyticsHelper = flow.layerOperationManager
                analyticsHelper.trackLoginFailed(
                    (second as r).k(third as ActionExecutor, RequestSource.BACKGROUND),
                    LoginProvider.GOOGLE
                )
            }
            8 -> {
                val flow = first as FlowController
                flow.addOn.setLoading(false)
                val analyticsHelper = flow.layerOperationManager
                analyticsHelper.trackRegisterFailed(
                    (second as r).k(third as ActionExecutor, RequestSource.BACKGROUND),
                    LoginProvider.APPLE
                )
            }
            else -> {
                // Any kind other than 4, 5, 6 and 8 lands in this branch.
                val flow = first as FlowController
                flow.addOn.setLoading(false)
                val analyticsHelper = flow.layerOperationManager
                analyticsHelper.trackRegisterFailed(
                    (second as r).k(third as ActionExecutor, RequestSource.BACKGROUND),
                    LoginProvider.GOOGLE
                )
            }
        }
    }

    /**
     * Success counterpart of onStart: it turns loading off, records success, then tags and runs
     * the follow-up actions. The kind decides which action type fourth must hold and which
     * completion reason is written.
     */
    override fun onStop() {
        when (kind) {
            4 -> {
                val flow = first as FlowController
                flow.addOn.setLoading(false)
                val executor = third as ActionExecutor
                val operation = (second as r).k(executor, RequestSource.BACKGROUND)
                val action = fourth as BuyProductAction
                val productId = action.sku
                val analyticsHelper = flow.layerOperationManager
                val navigationFlow = analyticsHelper.navigationFlow
                val layer = analyticsHelper.operationLayerOf(navigationFlow, operation)
                analyticsHelper.analytics.onBuySucceeded(analyticsHelper.allLayersData, layer, productId)
                // Kind 4 takes a single next action; a CloseAction is tagged BUY_COMPLETED before
                // it runs, and a null result means nothing runs.
                val nextAction = flow.actionPrioritizer.getNextAction(action.getNextActionCandidates())
                if (nextAction is CloseAction) {
                    nextAction.closeReason = CloseReason.BUY_COMPLETED
                }
                if (nextAction != null) {
                    flow.execute(nextAction, executor)
                }
            }
            5 -> {
                val flow = first as FlowController
                flow.addOn.setLoading(false)
                val executor = third as ActionExecutor
                val operation = (second as r).k(executor, RequestSource.BACKGROUND)
                flow.layerOperationManager.trackLoginSucceeded(operation, LoginProvider.APPLE)
                val holder: HasNextActionCandidates = fourth as LoginWithAppleAction
                // Kinds 5, 6, 8 and the default take the whole prioritized list, and each action
                // is tagged before the list is executed. Because of the continue, an action that
                // is both a CloseAction and a ReturnToAppAction gets only the close reason.
                val actions = flow.actionPrioritizer.getNextActions(holder.getNextActionCandidates())
                for (action in actions as ArrayList<FlowAction>) {
                    if (action is CloseAction) {
                        action.closeReason = CloseReason.LOGIN_WITH_APPLE_COMPLETED
                        continue
                    }
                    if (action is ReturnToAppAction) {
                        action.returnToAppReason = ReturnToAppReason.LOGIN_WITH_APPLE_COMPLETED
                    }
                }
                // The completed action is passed as the source together with the tagged list.
                flow.executeNextActions(holder as FlowAction, actions, executor)
            }
            6 -> {
                val flow = first as FlowController
                flow.addOn.setLoading(false)
                val executor = third as ActionExecutor
                val operation = (second as r).k(executor, RequestSource.BACKGROUND)
                flow.layerOperationManager.trackLoginSucceeded(operation, LoginProvider.GOOGLE)
                val holder: HasNextActionCandidates = fourth as LoginWithGoogleAction
                val actions = flow.actionPrioritizer.getNextActions(holder.getNextActionCandidates())
                for (action in actions as ArrayList<FlowAction>) {
                    if (action is CloseAction) {
                        action.closeReason = CloseReason.LOGIN_WITH_GOOGLE_COMPLETED
                        continue
                    }
                    if (action is ReturnToAppAction) {
                        action.returnToAppReason = ReturnToAppReason.LOGIN_WITH_GOOGLE_COMPLETED
                    }
                }
                flow.executeNextActions(holder as FlowAction, actions, executor)
            }
            8 -> {
                val flow = first as FlowController
                flow.addOn.setLoading(false)
                val executor = third as ActionExecutor
                val operation = (second as r).k(executor, RequestSource.BACKGROUND)
                flow.layerOperationManager.trackRegisterSucceeded(operation, LoginProvider.APPLE)
                val holder: HasNextActionCandidates = fourth as RegisterWithAppleAction
                val actions = flow.actionPrioritizer.getNextActions(holder.getNextActionCandidates())
                for (action in actions as ArrayList<FlowAction>) {
                    if (action is CloseAction) {
                        action.closeReason = CloseReason.REGISTER_WITH_APPLE_COMPLETED
                        continue
                    }
                    if (action is ReturnToAppAction) {
                        action.returnToAppReason = ReturnToAppReason.REGISTER_WITH_APPLE_COMPLETED
                    }
                }
                flow.executeNextActions(holder as FlowAction, actions, executor)
            }
            else -> {
                // Default kind: expects a Google registration action in fourth, so any other type
                // there fails at the cast.
                val flow = first as FlowController
                flow.addOn.setLoading(false)
                val executor = third as ActionExecutor
                val operation = (second as r).k(executor, RequestSource.BACKGROUND)
                flow.layerOperationManager.trackRegisterSucceeded(operation, LoginProvider.GOOGLE)
                val holder: HasNextActionCandidates = fourth as RegisterWithGoogleAction
                val actions = flow.actionPrioritizer.getNextActions(holder.getNextActionCandidates())
                for (action in actions as ArrayList<FlowAction>) {
                    if (action is CloseAction) {
                        action.closeReason = CloseReason.REGISTER_WITH_GOOGLE_COMPLETED
                        continue
                    }
                    if (action is ReturnToAppAction) {
                        action.returnToAppReason = ReturnToAppReason.REGISTER_WITH_GOOGLE_COMPLETED
                    }
                }
                flow.executeNextActions(holder as FlowAction, actions, executor)
            }
        }
    }

    override fun markDownloadQueued() {
        // The lookup uses !!, so a key missing from the manager's statuses throws
        // NullPointerException before the chained listener is told. Otherwise the status becomes
        // TO_DOWNLOAD and the call is forwarded if fourth is not null.
        val status = (first as ContentDownloadManager).getStatuses()[second as ContentKey]!!
        (status as F<DownloadStatus>).value = DownloadStatus.TO_DOWNLOAD
        (fourth as DownloadListener?)?.markDownloadQueued()
    }

    override fun onProgress(i: Int) {
        // Writes the same TO_DOWNLOAD status on every progress tick, then forwards the progress
        // value unchanged to the chained listener.
        val status = (first as ContentDownloadManager).getStatuses()[second as ContentKey]!!
        (status as F<DownloadStatus>).value = DownloadStatus.TO_DOWNLOAD
        (fourth as DownloadListener?)?.onProgress(i)
    }

    /**
     * Marks the content DOWNLOADED, logs a download_content event through the manager's event
     * sender, then forwards to the chained listener.
     */
    override fun logDownloadEvent() {
        val manager = first as ContentDownloadManager
        val statuses = manager.getStatuses()
        val key = second as ContentKey
        val status = statuses[key]!!
        (status as F<DownloadStatus>).value = DownloadStatus.DOWNLOADED
        val eventSender = manager.eventSender
        val type = key.type
        // Maps the content type ordinal to an analytics type, from 0 (SERIE_JINGLE) to 5
        // (CATEGORY_JINGLE); for example, ordinal 4 gives EPISODE_TRACK. Any other ordinal throws
        // after the status is already DOWNLOADED and before the chained listener is called.
        val contentType = when (type.ordinal) {
            0 -> ContentEventType.SERIE_JINGLE
            1 -> ContentEventType.SEASON_JINGLE
            2 -> ContentEventType.SEASON_PREVIEW
            3 -> ContentEventType.EPISODE_JINGLE
            4 -> ContentEventType.EPISODE_TRACK
            5 -> ContentEventType.CATEGORY_JINGLE
            else -> throw IllegalStateException("Unsupported type : $type")
        }
        val contentId = key.id
        val source = third as AnalyticsScreen
        // The payload has three fields: the content type's value, the content id, and the value of
        // the source screen held in third.
        val json = JSONObject()
        json.put("content_type", contentType.value)
        json.put("content_id", contentId)
        json.put("source", source.value)
        eventSender.appEventLogger.logEvent("download_content", json)
        (fourth as DownloadListener?)?.logDownloadEvent()
    }

    fun resetPassword(activity: Activity?, code: String?, callback: SeasonSearchItem?) {
        // Uses a listener tagged 3 and passes the code to the account client's getFeatures call.
        val listener = AuthResultListener(this, callback, 3)
        (fourth as AccountClient).getFeatures(code, listener)
    }

    /**
     * Mirrors signUpWithProvider with the LOGIN action type and relay code 1; the callback's
     * onStart also runs synchronously.
     */
    fun loginWithProvider(activity: Activity?, provider: LoginProvider, callback: LoginCallback) {
        PlatformBridge.registerType(AuthActionType.LOGIN, LoginProviderType.fromProvider(provider))
        val eventCode = BillingStrings.fromProvider(provider)
        EventRelay.sendAuthEvent(second as EventRelay, 1, eventCode, false)
        callback.onStart()
    }
}
