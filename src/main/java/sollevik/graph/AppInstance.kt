/*
 * Holds the SDK's configuration and the delegates passed in, plus every service built from them.
 * Nothing is created when the graph is constructed: each service comes into being on its first
 * read. Reading a heavier service, such as the dynamic configuration sync manager, pulls a chain
 * of other services into being at that moment. Many properties are second names returning the same
 * holder, so every name reaches one shared instance. The companion keeps the one graph that static
 * callers reach.
 */
package sollevik.graph

import android.content.Context
import app.analytics.AnalyticsTracker
import app.analytics2.ImageLoader
import app.analytics2.OnBoardingError
import app.analytics2.PurchaseManager
import app.config.ConfigSyncRegistry
import app.config2.ConfigurationLoadingEvents
import app.config2.DeferredSynchronizationManager
import app.config2.DialogOwner
import app.config2.DynamicConfigSyncManager
import app.intent.PlatformBridge
import app.logger.AppLoggerDebug
import logging.AppLogger
import app.manifest.AppManifestManager
import app.navigation2.NavigationPackLoader
import app.network.NetworkManager
import android.util.Log
import com.ralvalor.sdk.billingkit.BillingManager
import app.config4.BaseConfig
import app.sollevik.AdsRewardDelegates
import app.identifiers.UuidGenerator
import app.inapp.container.InAppProvider
import app.inapp.event.ActionCandidateSelector
import app.inapp.context.DrawableLoader
import app.keyboard.KeyboardManager
import app.layers.LayerPlacementManager
import app.page.AddOnRegistration
import app.pagecontainer.ScreenListeners
import app.permission.PermissionManager
import app.placement.PlacementStarter
import app.session.SessionController
import app.tracking.PageEventTracker
import app.ui.common.ErrorManager
import appversion.ApplicationVersionManager
import debug.DebugParamsHolder
import density.DensityProvider
import effectivemanifest.CurrentEffectiveAppManifest
import event.EventDispatcher
import flow.LayerNavigationFlowManager
import imageimport.ImageImporter
import input.InputInternalManager
import installation.InstallationIdManager
import mainthread.MainThreadPost
import onboarding.OnBoardingManager
import presentation.PresentationManager
import screenevents.ScreenEventTracker
import sdkversion.SdkVersionManager
import survey.SurveyInternalManager
import time.TimeManager
import token.ApplicationTokenManager
import tracking.DistantAssetPerformanceTracker
import workerthread.WorkerThreadManager
import zip.ZipManager
import java.util.concurrent.ExecutorService

/**
 * The SDK's object graph, built once by ApplicationBootstrap. Services are built on first access
 * from GraphFactory/AuxiliaryFactory, which read their own dependencies back from [instance].
 */
internal class AppInstance(
    val config: BaseConfig,
    val capabilities: Set<Any>,
    val placementKeyToRequirements: Map<String, Set<Any>>,
    val imageLoader: ImageLoader,
    val supportedInAppsPurchases: List<Any>,
    val inApp: InAppProvider,
    val accountDelegate: SessionController,
    val billingDelegate: DrawableLoader,
    val purchaseManager: PurchaseManager,
    val analyticsTracker: AnalyticsTracker,
    val pageContainerCustomUi: () -> Any
) {
    companion object {
        @JvmStatic
        var instance: AppInstance? = null

        @JvmStatic
        val Singleton: AppInstance?
            get() = instance
    }

    /**
     * Holds only the application context.
     */
    class AppModule(val context: Context)

    /**
     * Created from config.application on first read.
     */
    val appModule: AppModule by lazy { AppModule(config.application) }
    /** The ads reward delegate; the app hands the SDK only the default one. */
    val baseConfig: AdsRewardDelegates get() = AdsRewardDelegates.DEFAULT
    val assetStore: BaseConfig get() = config
    val triggerSettings: DrawableLoader get() = billingDelegate
    val coreContext: SessionController get() = accountDelegate

    /**
     * The cast is unchecked. A factory returning another type fails only where the value is first
     * used as T, not here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> graph(factory: () -> Any): Lazy<T> = lazy { factory() as T }

    /**
     * A property typed Lazy hands out the holder itself, and callers read .value. The factory runs
     * once, at that first read, under lazy's default lock, so concurrent first reads still build a
     * single instance.
     */
    val applicationTokenManager: Lazy<ApplicationTokenManager> = graph(GraphFactory.applicationTokenManagerFactory)
    val applicationVersionManager: Lazy<ApplicationVersionManager> = graph(GraphFactory.applicationVersionManagerFactory)
    val debugParamsHolder: Lazy<DebugParamsHolder> = graph(GraphFactory.debugParamsHolderFactory)
    /**
     * Returns the same Lazy, so debugManager and debugParamsHolder share one object. The same
     * holds for the other get() aliases below.
     */
    val debugManager: Lazy<DebugParamsHolder> get() = debugParamsHolder
    /**
     * Declared with by, so reading densityProvider runs the factory at once instead of handing out
     * a Lazy.
     */
    val densityProvider: DensityProvider by graph<DensityProvider>(GraphFactory.densityProviderFactory)
    val performanceTracker: DistantAssetPerformanceTracker by graph<DistantAssetPerformanceTracker>(GraphFactory.distantAssetTrackerFactory)
    val eventDispatcher: Lazy<EventDispatcher> = graph(GraphFactory.eventDispatcherFactory)
    val imageImporter: Lazy<ImageImporter> = graph(GraphFactory.assetFactory)
    val inputImageImportActivityManager: Lazy<ImageImporter> get() = imageImporter
    val inputInternalManager: Lazy<InputInternalManager> = graph(GraphFactory.installationFactory)
    val installationIdManager: Lazy<InstallationIdManager> = graph(GraphFactory.surveyFactory)
    val presentationManager: Lazy<PresentationManager> = graph(GraphFactory.mainThreadFactory)
    val screenLifecycleTracker: Lazy<ScreenEventTracker> = graph(GraphFactory.debugManagerFactory)
    val mainThreadPost: Lazy<MainThreadPost> = graph(GraphFactory.patchFactory)
    val onBoardingManager: Lazy<OnBoardingManager> = graph(GraphFactory.tokenFactory)
    val screenListeners: Lazy<ScreenListeners> = graph(GraphFactory.trackingFactory)
    val addOnRegistration: Lazy<AddOnRegistration> = graph(GraphFactory.pollFactory)
    val sdkVersionManager: Lazy<SdkVersionManager> = graph(GraphFactory.telemetryFactory)
    val surveyInternalManager: Lazy<SurveyInternalManager> = graph(GraphFactory.surveyManagerFactory)
    val surveyAnswers: Lazy<SurveyInternalManager> get() = surveyInternalManager

    val timeManager: Lazy<TimeManager> = graph(AuxiliaryFactory.timeManagerFactory)
    /**
     * Each read forces timeManager.
     */
    val timeTracker: TimeManager get() = timeManager.value
    val debugLogger: AppLogger by lazy { AppLoggerDebug(0) }
    val screenStateManager: KeyboardManager by lazy { KeyboardManager() }
    /** Errors met while an onboarding is built go to the SDK logger. */
    val errorManager: ErrorManager by lazy {
        object : ErrorManager {
            override fun handle(error: OnBoardingError) {
                // The throwable is null, so only the error's toString text reaches the log.
                debugLogger.logError("OnBoarding", error.toString(), null)
            }
        }
    }
    val uuidGenerator: Lazy<UuidGenerator> = graph(AuxiliaryFactory.uuidGeneratorFactory)
    val workerThreadManager: Lazy<WorkerThreadManager> = graph(AuxiliaryFactory.workerThreadManagerFactory)
    /**
     * One executor serves all readers. It is created at the first read, which forces
     * workerThreadManager first.
     */
    val backgroundExecutor: ExecutorService by lazy { workerThreadManager.value.createThreadExecutor("background") }
    val zipManager: Lazy<ZipManager> = graph(AuxiliaryFactory.zipManagerFactory)

    val currentEffectiveAppManifest: Lazy<CurrentEffectiveAppManifest> = graph(GraphFactory.effectiveManifestFactory)
    val actionCandidateSelector: Lazy<ActionCandidateSelector> = graph(GraphFactory.actionCandidateSelectorFactory)
    /**
     * The sync manager below builds its own NetworkManager, so that code never uses this instance.
     */
    val networkManager: Lazy<NetworkManager> = lazy { NetworkManager() }
    /** Told of SDK events; the pages refresh their state on them. */
    val observerRegistry: EventDispatcher get() = eventDispatcher.value
    /** Told of screen (layer) events; the pages refresh their state on them. */
    val layerEventBus: ScreenListeners get() = screenListeners.value
    val layoutInflaterService: AnalyticsTracker get() = analyticsTracker

    val layerNavigationFlowManager: Lazy<LayerNavigationFlowManager> = lazy {
        // Built inline from the application and the same analytics tracker passed to the
        // constructor.
        LayerNavigationFlowManager(config.application, analyticsTracker)
    }
    val layerPlacementManager: Lazy<LayerPlacementManager> = lazy { LayerPlacementManager() }
    /** Handed to each page presenter: the imported images and the layer navigation flows. */
    val stateStore: Lazy<ImageImporter> get() = imageImporter
    val sessionManager: Lazy<LayerNavigationFlowManager> get() = layerNavigationFlowManager
    /**
     * The first read builds a whole chain at once. It forces debugParamsHolder, sdkVersionManager,
     * zipManager, applicationVersionManager, applicationTokenManager and workerThreadManager. The
     * cast of billingDelegate.primary throws at that read if the object is not a BillingManager.
     */
    val dynamicConfigurationSyncManager: Lazy<DynamicConfigSyncManager> = lazy {
        // Requirements and capabilities are passed as sets of their toString texts. For example,
        // "home" mapped to {A, B} becomes "home" mapped to {"A", "B"}, and two items with the same
        // text collapse into one. Loading events only go to Logcat at debug level, and the
        // executor made here is separate from backgroundExecutor.
        DeferredSynchronizationManager(
            config.application,
            DialogOwner(
                config.application,
                DrawableLoader(
                    debugParamsHolder.value,
                    config.application.filesDir,
                    NavigationPackLoader(PlatformBridge(0)),
                    sdkVersionManager.value,
                    zipManager.value
                ),
                billingDelegate.primary as BillingManager,
                AppManifestManager(
                    config.application,
                    applicationVersionManager.value.version,
                    config.installationId,
                    placementKeyToRequirements.mapValues { entry -> entry.value.map { it.toString() }.toSet() },
                    capabilities.map { it.toString() }.toSet()
                ),
                debugParamsHolder.value,
                NetworkManager(),
                applicationTokenManager.value,
                applicationVersionManager.value,
                config.isDevelopment,
                ConfigurationLoadingEvents(config.installationId, applicationVersionManager.value.version) { event ->
                    Log.d("DS Synchronization", event.toString())
                },
                workerThreadManager.value.createThreadExecutor("dynamic_configuration_synchronization")
            )
        )
    }
    val configInputSynchronizationManager: Lazy<DynamicConfigSyncManager> get() = dynamicConfigurationSyncManager
    val configSyncRegistry: Lazy<ConfigSyncRegistry> = lazy {
        // The first read forces the sync manager and its whole chain.
        ConfigSyncRegistry(dynamicConfigurationSyncManager.value)
    }
    val permissionManager: Lazy<PermissionManager> = lazy { PermissionManager() }
    val placementStarter: Lazy<PlacementStarter> = lazy {
        // Forces the sync manager, the placement manager and addOnRegistration, in that order.
        PlacementStarter(dynamicConfigurationSyncManager.value, layerPlacementManager.value, addOnRegistration.value)
    }
    val pageEventTracker: Lazy<PageEventTracker> = lazy {
        // Forces layerNavigationFlowManager, screenListeners and timeManager, sharing the same
        // instances every other reader gets.
        PageEventTracker(
            config.application,
            layerNavigationFlowManager.value,
            analyticsTracker,
            screenListeners.value,
            timeManager.value
        )
    }
}
