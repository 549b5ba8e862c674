/*
 * Builds and wires the application's long-lived services in one pass, all inside the constructor.
 * It first gets or creates a persisted installation id and wraps it in a BaseConfig, which nearly
 * every later object receives. It then creates the session controller, the account manager
 * (running a one-time login step) and the billing store. Next it fills the process-wide
 * AppInstance and AppGraph singletons, each only if still null, and starts a heartbeat emitter on
 * its own thread. Process-wide flags (LoginState.state, AppInstance.instance, AppGraph.instance)
 * keep the one-time work from repeating if another bootstrap is built, and the remaining
 * components are lazy and built on first access.
 */
package app.bootstrap

import android.content.Context
import android.app.Application
import android.os.Handler
import android.os.HandlerThread
import app.account.AccountManagerBuilder
import app.analytics.AnalyticsTracker
import app.auth.AccountManager
import app.billing.BillingEventListener
import app.callbacks.ActionExecutor
import addon.Clock
import app.ellario.ShopifyLoginManager as AnalyticsComponent
import app.bootstrap.AppDependencyFactory as StandaloneInitializer
import app.bootstrap.FeatureProviderFactory as ComponentInitializer
import app.listening.ListeningEventSender
import app.config4.BaseConfig
import app.debug.DebugFlags
import app.debug.ModuleRegistry
import app.dispatch.DispatcherListener
import app.sollevik.AdsRewardDelegates
import app.analytics2.DebugParams
import app.sollevik.SolleVikDefaults
import app.sollevik.MobileServicesDelegates
import app.sollevik.PlacementDefaults
import app.feed.AppImageLoader as TypedWrapper
import app.firebase.CrashShieldState
import app.shopify.AppGraph
import app.shopify.ServiceFactory as GraphInitializer
import sessions.heartbeat.HeartbeatEmitter
import sessions.heartbeat.HeartbeatLogSender
import sessions.heartbeat.HeartbeatSender
import sessions.heartbeat.HeartbeatSenderComposite
import sessions.heartbeat.HttpPingSender
import app.inapp.container.InAppProvider
import app.cache.ItemClickBinder
import app.inapp.context.DrawableLoader
import sollevik.graph.AppInstance
import app.intent.PlatformBridge
import app.lifecycle.SessionRoot
import app.logger.AppLoggerDebug
import app.logger.JsonRequestsNoop
import logging.AppLogger
import app.logging.LoggerHolder
import app.network.SessionsHttp
import eventkitconfig.EventKitConfig as DistantAssetPerformanceSender
import app.profile.EventRelay
import app.remote.ContextProvider
import purchases.PurchaseCallback as UserQualifierAccountListener
import app.qualifier.UserQualifierBillingListener
import app.qualifier.UserQualifierModule
import app.services.MobileService
import app.session.SessionController
import sessions.heartbeat.HeartbeatEmitterAndroid
import app.sessionskit.SessionsKitConfig
import app.support.ServiceFactory
import app.ellario.LoginCallback
import app.ellario.LoginState
import app.state.IntentHandler
import app.config2.SynchronizationTrigger
import app.tracking.TrackerCallback
import app.tracking.TrackerListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.r
import com.ralvalor.sdk.accountkit.AccountClient
import com.ralvalor.sdk.accountkit.AccountType
import com.ralvalor.sdk.billingkit.VerifiedPurchaseStore
import java.util.UUID
import okhttp3.OkHttpClient

/**
 * All setup runs in init, so every val below is assigned exactly once during construction, and
 * later steps rely on the values set before them.
 */
class ApplicationBootstrap(application: Application) {

    val platformBridge: PlatformBridge
    val okHttpClient: OkHttpClient

    val baseConfig: BaseConfig

    val appComponent: SessionController

    val remoteConfigComponent: Lazy<Any>

    val sessionComponent: Lazy<Any>

    val settingsComponent: Lazy<Any>

    val accountManager: AccountManager

    val analyticsComponent: Lazy<Any>

    val userComponent: Lazy<Any>

    val billingKit: VerifiedPurchaseStore

    init {
        platformBridge = PlatformBridge(1)
        // The bridge is published through LoggerHolder before any other component in this
        // constructor is created.
        LoggerHolder.current = platformBridge
        okHttpClient = OkHttpClient()

        val sharedPreferences = application.getSharedPreferences("installation_id", Context.MODE_PRIVATE)
        // Reads the id saved by an earlier launch, or null on the first run.
        var installationId = sharedPreferences.getString("INSTALLATION_ID_KEY", null)
        if (installationId == null) {
            installationId = UUID.randomUUID().toString()
            // commit() writes synchronously, so the new UUID is on disk before BaseConfig receives
            // it; later launches reuse the same id.
            sharedPreferences.edit().putString("INSTALLATION_ID_KEY", installationId).commit()
        }
        val baseConfig = BaseConfig(application, installationId)
        val context = baseConfig.application
        this.baseConfig = baseConfig

        DebugFlags.enable(true)

        val distantAssetPerformanceSender = DistantAssetPerformanceSender(baseConfig, okHttpClient)

        this.appComponent = SessionController(distantAssetPerformanceSender)
        // Throws ClassCastException if the controller's root is not a SessionRoot; the listeners
        // registered below all feed this root.
        val sessionRoot = appComponent.root as SessionRoot
        context.registerActivityLifecycleCallbacks(
            IntentHandler(
                sessionRoot,
                4
            )
        )

        val callbackExecutor = ActionExecutor(10)
        val accountManagerBuilder = AccountManagerBuilder()
        accountManagerBuilder.application = context
        accountManagerBuilder.appId = baseConfig.appId
        accountManagerBuilder.installationId = baseConfig.installationId
        // The platform is "hms" only when the config reports HMS; every other mobile service maps
        // to "android".
        accountManagerBuilder.platform = if (baseConfig.mobileService == MobileService.HMS) "hms" else "android"
        accountManagerBuilder.isDebug = baseConfig.isDebug
        accountManagerBuilder.executor = callbackExecutor

        val inAppProviders = ArrayList<Any>()
        val billingInAppProvider = ItemClickBinder(4, baseConfig, inAppProviders)
        this.billingKit = VerifiedPurchaseStore(billingInAppProvider)
        // The billing connection is started here, before the login step and the listeners below
        // use the billing controller.
        billingKit.getBillingController().startConnection()

        // getAccountManager is called again further down for each consumer, always on the same
        // builder.
        val accountClient = accountManagerBuilder.getAccountManager()
        val billingManager = billingKit.getBillingController()

        // Runs the login step only once per process
        if (LoginState.state == 1) {
            // The state moves to 2 before any callback is made, so later constructions skip this
            // block; any state other than 1 also skips it.
            LoginState.state = 2
            val callback = LoginCallback(accountClient, billingManager, 0)
            // Throws ClassCastException if the manager's delegate or its account state type does
            // not match these casts.
            val accountType =
                ((accountClient as AccountManager).delegate as AccountClient).accountState.type as AccountType
            // An existing account is refreshed with a callback that wraps the plain one; with
            // AccountType.None an anonymous id change is requested instead.
            if (accountType != AccountType.None) {
                (accountClient as AccountManager).refreshAccount(
                    LoginCallback(accountClient, callback, billingManager, 9)
                )
            } else {
                (accountClient as AccountManager).changeAnonymousId(callback)
            }
        }

        this.accountManager = accountClient
        // Purchase events from the billing controller are forwarded into the session root.
        billingKit.getBillingController().addPurchaseListener(BillingEventListener(sessionRoot, 2))

        val serviceFactory = ServiceFactory(baseConfig.application, accountManagerBuilder, baseConfig, billingKit, appComponent)

        val billingTracker = billingKit.getBillingController()
        val billingAccountClient = accountManagerBuilder.getAccountManager()
        val purchaseBridge = PlatformBridge(5)
        val clock = Clock(5)
        val purchaseListeners = ArrayList<Any>()
        val purchaseListener = BillingEventListener(purchaseListeners, 3)
        val billingDelegate = DrawableLoader(
            billingTracker,
            billingAccountClient,
            clock,
            purchaseBridge,
            purchaseListeners,
            purchaseListener
        )

        val appCapabilities = emptySet<Any>()
        // Both placement keys share the same empty set; defaults are merged into each entry later,
        // before AppInstance is built.
        val placementRequirements = mapOf(
            "ALMA#application_start#onboarding" to appCapabilities,
            "ALMA#everywhere#store" to appCapabilities
        )

        val delegateAccountClient = accountManagerBuilder.getAccountManager()
        val accountDelegate = SessionController(
            PlatformBridge(4),
            EventRelay(sessionRoot),
            baseConfig.application,
            delegateAccountClient,
            emptyMap<Any, Any>()
        )

        val adsRewardDelegate = AdsRewardDelegates.DEFAULT
        val countryDelegate = Clock(4)
        val mobileServicesDelegate = MobileServicesDelegates.DEFAULT

        val qualifierAccountClient = accountManagerBuilder.getAccountManager()
        val qualifierBillingManager = billingKit.getBillingController()
        val qualifierExecutor = ActionExecutor(10)
        // The qualifier built here is then subscribed to both account changes and purchase
        // changes, so it sees updates from either source.
        val userQualifier = r(qualifierBillingManager, qualifierAccountClient, qualifierExecutor)
        (qualifierAccountClient as AccountManager).addAccountListener(UserQualifierAccountListener(userQualifier))
        qualifierBillingManager.addPurchaseListener(UserQualifierBillingListener(qualifierBillingManager, userQualifier))

        val listener = AnalyticsTracker(sessionRoot)
        val imageLoader = TypedWrapper(baseConfig)
        val inAppProvider = InAppProvider(
            context,
            billingKit.getBillingController()
        )

        val pageContainerCustomUi = ServiceFactory(28)

        val supportedInAppsPurchases = ArrayList<Any>()

        // Only the first bootstrap in a process builds AppInstance; if one already exists, the
        // objects built above for it are not installed.
        if (AppInstance.instance == null) {
            // Since appCapabilities is empty, the result equals SolleVikDefaults.capabilities.
            val capabilities = appCapabilities + SolleVikDefaults.capabilities
            // Each key maps to its own set plus PlacementDefaults.requirements, e.g.
            // "ALMA#everywhere#store" -> emptySet + defaults = the defaults alone.
            val placementKeyToRequirements = placementRequirements
                .map { (key, value) -> Pair(key, value + PlacementDefaults.requirements) }
                .associate { it }
            val appInstance = AppInstance(
                baseConfig,
                capabilities,
                placementKeyToRequirements,
                imageLoader,
                supportedInAppsPurchases,
                inAppProvider,
                accountDelegate,
                billingDelegate,
                userQualifier,
                listener,
                pageContainerCustomUi
            )
            // The instance is published before the trackers below, which read it back through
            // AppInstance.instance!!.
            AppInstance.instance = appInstance

            val flowManager = appInstance.layerNavigationFlowManager.value
            // isStarted is set before registering, so each tracker's lifecycle callbacks are
            // registered at most once.
            if (!flowManager.isStarted) {
                flowManager.isStarted = true
                flowManager.application.registerActivityLifecycleCallbacks(IntentHandler(flowManager, 6))
            }

            val pageEventTracker = AppInstance.instance!!.pageEventTracker.value
            if (!pageEventTracker.isStarted) {
                pageEventTracker.isStarted = true
                pageEventTracker.application.registerActivityLifecycleCallbacks(IntentHandler(pageEventTracker, 7))
                pageEventTracker.pageContainerHorizontalMultiPagesManager.addListener(TrackerListener(pageEventTracker, 1))
                val dispatcherListener = DispatcherListener(pageEventTracker, 1)
                val listeners = pageEventTracker.eventDispatcher.listeners
                // contains compares with equals, so this check stops a duplicate only if
                // DispatcherListener instances compare equal.
                if (!listeners.contains(dispatcherListener)) {
                    listeners.add(dispatcherListener)
                }
            }

            val screenTracker = AppInstance.instance!!.screenLifecycleTracker.value
            if (!screenTracker.isStarted) {
                screenTracker.isStarted = true
                screenTracker.application.registerActivityLifecycleCallbacks(IntentHandler(screenTracker, 8))
                screenTracker.callbackSource.addCallback(TrackerCallback(screenTracker, 2))
                screenTracker.eventSource.addListener(TrackerListener(screenTracker, 2))
            }
        }

        // String manager built on top of the service factory
        ServiceFactory(serviceFactory)
        val debugParams = DebugParams()
        // Runs on every construction, replacing any DebugParams set earlier on the shared holder.
        AppInstance.instance!!.debugParamsHolder.value.debugParams = debugParams
        val synchronizationTrigger = SynchronizationTrigger.APPLICATION_SYNCHRONIZATION_CALL
        // Asks the shared config sync registry to sync with the application-level trigger.
        AppInstance.instance!!.configSyncRegistry.value.syncTrigger.sync(
            synchronizationTrigger
        )

        (appComponent.registry as ModuleRegistry).register(UserQualifierModule())

        val firebaseAuth = FirebaseAuth.getInstance()
        val firestore = CrashShieldState.getFirestore()
        val graphBillingManager = billingKit.getBillingController()
        // AppGraph is built only once per process; its fields are set before publishing, so the
        // lazy initializers that receive appGraph can read them.
        if (AppGraph.instance == null) {
            val appGraph = AppGraph(0)
            appGraph.application = application
            appGraph.billingManager = graphBillingManager
            appGraph.okHttpClient = okHttpClient
            appGraph.firebaseAuth = firebaseAuth
            appGraph.firestore = firestore

            // Kotlin's default lazy is synchronized, so each initializer runs at most once even if
            // first accessed from several threads.
            appGraph.authComponent = lazy(GraphInitializer(appGraph, 0))
            appGraph.firestoreComponent = lazy(GraphInitializer(appGraph, 1))
            appGraph.billingComponent = lazy(GraphInitializer(appGraph, 2))

            appGraph.networkComponent = lazy(StandaloneInitializer(2))
            appGraph.storageComponent = lazy(StandaloneInitializer(3))
            appGraph.configComponent = lazy(StandaloneInitializer(4))
            appGraph.loggingComponent = lazy(StandaloneInitializer(5))

            AppGraph.instance = appGraph
        }

        val sessionsKitConfig = SessionsKitConfig(baseConfig)
        // Debug builds log through AppLoggerDebug; other builds get JsonRequestsNoop.
        val logger: AppLogger = if (baseConfig.isDebug) {
            AppLoggerDebug(16)
        } else {
            JsonRequestsNoop(16)
        }
        val sessionsThread = HandlerThread("sessions-thread")
        // The thread must be started before its looper is read; HandlerThread.getLooper returns
        // null for a thread that has not started.
        sessionsThread.start()
        // Heartbeat work posted to this handler runs on the sessions thread, off the main thread.
        val heartbeatExecutorHandler = Handler(sessionsThread.looper)
        val sharedHttpClient = SessionsHttp.client
        val sessionsHeartbeatSender: HeartbeatSender = HttpPingSender(baseConfig, sharedHttpClient, logger)
        // In debug builds each heartbeat goes to both the log sender and the HTTP sender;
        // otherwise only the HTTP sender receives it.
        val sender = if (baseConfig.isDebug) {
            HeartbeatSenderComposite(
                listOf<HeartbeatSender>(HeartbeatLogSender(logger), sessionsHeartbeatSender)
            )
        } else {
            sessionsHeartbeatSender
        }
        // The emitter gets the two intervals, the sessions-thread handler and the logger.
        val emitter = HeartbeatEmitter(10000L, 2000L, heartbeatExecutorHandler, logger)
        HeartbeatEmitterAndroid(
            baseConfig.application,
            sender,
            emitter
        )

        // These lazies receive this, but they run only on first access, after every field above
        // has been assigned.
        remoteConfigComponent = lazy(ComponentInitializer(this, 0))
        sessionComponent = lazy(ComponentInitializer(this, 1))
        settingsComponent = lazy(ComponentInitializer(this, 2))
        analyticsComponent = lazy(StandaloneInitializer(0))
        userComponent = lazy(StandaloneInitializer(1))
    }

    /**
     * Throws ClassCastException if the lazy value is not the expected type; lazy caches the value,
     * so the aliases below return the same object.
     */
    fun analytics(): AnalyticsComponent {
        return analyticsComponent.value as AnalyticsComponent
    }

    fun getAnalyticsComponent(): AnalyticsComponent = analytics()

    fun authManager(): AnalyticsComponent = analytics()

    fun getShopifyLoginManager(): AnalyticsComponent = analytics()

    /**
     * Built from the settings component on first read, then cached by the lazy.
     */
    val listeningConfig: ListeningEventSender
        get() = settingsComponent.value as ListeningEventSender

    /**
     * Built from the session component on first read; a type mismatch throws ClassCastException.
     */
    val requestSender: ContextProvider
        get() = sessionComponent.value as ContextProvider
}
