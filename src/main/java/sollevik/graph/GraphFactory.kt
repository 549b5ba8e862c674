/*
 * Builds the app graph's dependencies through thirty zero-arity factory objects that share one
 * class and differ only by id; invoke switches on id to construct or fetch one object per call.
 * Many branches read other graph members through .value, so a factory's result depends on those
 * members and on AppInstance.instance being set, otherwise the !! in graph throws
 * NullPointerException. Branches that call a constructor yield a new object on each invoke, while
 * branch 9 hands back what the graph already holds. Ids of 29 and above, and any negative id,
 * reach the else branch.
 */
package sollevik.graph

import app.inapp.event.ActionCandidateSelector
import app.page.AddOnRegistration
import addonsync.AddOnSynchronizer
import app.analytics.AnalyticsTracker
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import appversion.ApplicationVersionManager
import app.inapp.context.DrawableLoader as AttachmentManager
import addon.Clock as IndexedCallback
import checks.Checks
import com.google.firebase.messaging.r
import composite.IndexedComposite
import app.analytics2.DebugParams
import datasource.FallbackDataSource
import datasource.RemoteDataSource
import debug.DebugParamsHolder
import defaults.DefaultProvider
import density.DensityProvider
import effectivemanifest.CurrentEffectiveAppManifest
import event.EventDispatcher
import app.intent.PlatformBridge as IndexedFactory
import feature.DefaultFeatures
import image.ImageHelper
import input.InputInternalManager
import inputapi.InputManager
import imageimport.ImageImporter as InputImageImporter
import installation.InstallationIdManager
import java.io.File
import lambda.ArityLambda
import mainthread.MainThreadPost
import mapper.IndexedMapper
import module.ModuleHolder
import modulefunction.ModuleFunction
import tasks.DistantAssetPerformanceSender as ApiClient
import onboarding.OnBoardingStore
import onboarding.OnBoardingManager
import app.navigation2.NavigationPackLoader as JsonParser
import payload.TrackingPayloadMapper
import presentation.PresentationManager
import presentation.PresentationSynchronizationTracker
import presentationtracking.PresentationTracker
import resourceid.ResourceIdentifierProvider
import app.strings.StringManager as ResourceProvider
import screenevents.ScreenEventTracker
import app.pagecontainer.ScreenListeners
import sdkversion.SdkVersionManager
import survey.SurveyInternalManagerImpl as SurveyManager
import app.config2.DeferredSynchronizationManager as SynchronizationStarter
import token.ApplicationTokenManager
import tracking.DistantAssetPerformanceTracker

class GraphFactory(arity: Int, @JvmField val id: Int) : ArityLambda(arity), Function0<Any> {

    /**
     * Go by the id, not the field name: surveyFactory (id 15) yields an InstallationIdManager,
     * inputManagerFactory (id 17) a PresentationTracker, and surveyManagerFactory (id 29) reaches
     * the else branch and its SurveyManager.
     */
    companion object {
        @JvmField val actionCandidateSelectorFactory = GraphFactory(0, 0)
        @JvmField val bridgeFactory = GraphFactory(0, 1)
        @JvmField val applicationTokenManagerFactory = GraphFactory(0, 2)
        @JvmField val applicationVersionManagerFactory = GraphFactory(0, 3)
        @JvmField val debugParamsHolderFactory = GraphFactory(0, 4)
        @JvmField val densityProviderFactory = GraphFactory(0, 5)
        @JvmField val imageHelperFactory = GraphFactory(0, 6)
        @JvmField val resourceProviderFactory = GraphFactory(0, 7)
        @JvmField val distantAssetTrackerFactory = GraphFactory(0, 8)
        @JvmField val synchronizationFactory = GraphFactory(0, 9)
        @JvmField val eventDispatcherFactory = GraphFactory(0, 10)
        @JvmField val effectiveManifestFactory = GraphFactory(0, 11)
        @JvmField val assetFactory = GraphFactory(0, 12)
        @JvmField val installationFactory = GraphFactory(0, 13)
        @JvmField val appRegistryFactory = GraphFactory(0, 14)
        @JvmField val surveyFactory = GraphFactory(0, 15)
        @JvmField val imageImportFactory = GraphFactory(0, 16)
        @JvmField val inputManagerFactory = GraphFactory(0, 17)
        @JvmField val mainThreadFactory = GraphFactory(0, 18)
        @JvmField val debugManagerFactory = GraphFactory(0, 19)
        @JvmField val onBoardingFactory = GraphFactory(0, 20)
        @JvmField val patchFactory = GraphFactory(0, 21)
        @JvmField val versionFactory = GraphFactory(0, 22)
        @JvmField val tokenFactory = GraphFactory(0, 23)
        @JvmField val trackingFactory = GraphFactory(0, 24)
        @JvmField val pollFactory = GraphFactory(0, 25)
        @JvmField val sdkVersionFactory = GraphFactory(0, 26)
        @JvmField val surveyStorageFactory = GraphFactory(0, 27)
        @JvmField val telemetryFactory = GraphFactory(0, 28)
        @JvmField val surveyManagerFactory = GraphFactory(0, 29)
    }

    // Read on every access so that each branch sees the current instance.
    private val graph: AppInstance
        get() = AppInstance.instance!!

    override fun invoke(): Any {
        return when (id) {
            0 -> ActionCandidateSelector(graph.currentEffectiveAppManifest.value)
            1 -> {
                // The brand name and debug manager are read before IndexedFactory(12) is
                // constructed, so both reads happen on every call even though neither reaches the
                // result.
                val brandName = graph.config.brandName
                val debugManager = graph.debugManager.value
                val result = IndexedFactory(12)
                // Both values are only checked, not passed on.
                Checks.requireNotNull(brandName)
                Checks.requireNotNull(debugManager)
                result
            }
            // Branches 2 and 3 both pair a string from graph.config with the graph's debug
            // manager, so config and debug manager must both be available before either runs.
            2 -> ApplicationTokenManager(graph.config.apiKey, graph.debugManager.value)
            3 -> ApplicationVersionManager(graph.config.versionName, graph.debugManager.value)
            4 -> DebugParamsHolder(DebugParams())
            5 -> DensityProvider(graph.config.application)
            6 -> ImageHelper(graph.config.application)
            7 -> ResourceProvider(graph.config.application)
            8 -> {
                // Arguments are evaluated left to right, so the version, token, main thread post
                // and worker thread manager are all read before the tracker's remaining graph
                // reads.
                val version = graph.applicationVersionManager.value.version
                // The sender gets its own executor from the worker thread manager, named
                // distant_asset_performance_tracking_sender, separate from the
                // dynamic_configuration_synchronization executor of branch 9.
                val sender = ApiClient(
                    graph.applicationTokenManager.value.applicationToken,
                    TrackingPayloadMapper(),
                    graph.mainThreadPost.value,
                    graph.workerThreadManager.value.createThreadExecutor("distant_asset_performance_tracking_sender")
                )
                // The SDK version manager is initialised here although its value is not passed on.
                graph.sdkVersionManager.value
                // The arguments are positional: version, sender, installation id, synchronization
                // manager and time manager must keep this order if the constructor changes.
                DistantAssetPerformanceTracker(
                    version,
                    sender,
                    graph.installationIdManager.value.installationId,
                    graph.configInputSynchronizationManager.value,
                    graph.timeManager.value
                )
            }

            // In getSharedPreferences in branches 13, 23 and the else
            // branch, mode 0 is Context.MODE_PRIVATE. Each preference name selects its own file,
            // so renaming one leaves the data stored under the old name unread.
            9 -> graph.dynamicConfigurationSyncManager.value

            10 -> EventDispatcher(graph.mainThreadPost.value)
            // purchaseManager is passed as read from the graph, without .value, unlike most graph
            // members here; 13 and r(19) are passed through unchanged.
            11 -> CurrentEffectiveAppManifest(
                IndexedComposite(
                    13,
                    r(19),
                    graph.purchaseManager
                )
            )

            // Images go to dynamic_screen_input_images under the app's internal files directory;
            // as with the preference names, renaming it leaves files already written there unread.
            // The importer gets its own new ImageHelper instead of going through branch 6.
            12 -> InputImageImporter(
                cacheDir = File(
                    graph.config.application.getFilesDir(),
                    "dynamic_screen_input_images"
                ),
                imageRepository = graph.inputInternalManager.value,
                imageSettings = graph.mainThreadPost.value,
                helper = ImageHelper(graph.config.application)
            )

            13 -> InputInternalManager(
                graph.config.application.getSharedPreferences(
                    "dynamic_screen_screen_input_manager",
                    0
                )
            )

            // Reads the same graph member as branch 12's importer, so both go through
            // graph.inputInternalManager.
            14 -> InputManager(graph.inputInternalManager.value)
            15 -> InstallationIdManager(graph.config.installationId)
            16 -> DefaultProvider()
            // Branches 17 to 20 all pass graph.backgroundExecutor, read without .value, as
            // performanceTracker; 17, 19 and 20 also read graph.presentationManager.
            17 -> PresentationTracker(
                presentationManager = graph.presentationManager.value,
                performanceTracker = graph.backgroundExecutor,
                timeManager = graph.timeManager.value
            )

            18 -> PresentationManager(
                application = graph.config.application,
                performanceTracker = graph.backgroundExecutor,
                timeManager = graph.timeManager.value,
                uuidGenerator = graph.uuidGenerator.value
            )

            19 -> ScreenEventTracker(
                application = graph.config.application,
                performanceTracker = graph.backgroundExecutor,
                presentationManager = graph.presentationManager.value,
                screenListeners = graph.screenListeners.value,
                timeManager = graph.timeManager.value
            )

            // Reads six graph-backed values, including configInputSynchronizationManager, which
            // branches 8 and 26 also read.
            20 -> PresentationSynchronizationTracker(
                application = graph.config.application,
                performanceTracker = graph.backgroundExecutor,
                synchronizationManager = graph.configInputSynchronizationManager.value,
                presentationManager = graph.presentationManager.value,
                uuidGenerator = graph.uuidGenerator.value,
                timeManager = graph.timeManager.value
            )

            21 -> {
                // Looper.getMainLooper() returns the application's main looper; the Handler bound
                // to it runs posted work on the main thread, and the looper's thread is passed in
                // alongside it.
                val mainLooper = Looper.getMainLooper()
                MainThreadPost(mainLooper.thread, Handler(mainLooper))
            }

            22 -> {
                // One ModuleHolder instance supplies the client, ModuleFunction, the asset manager
                // and ResourceIdentifierProvider, so all of them share it.
                val module = ModuleHolder(7)
                // Nests a RemoteDataSource and a second FallbackDataSource, built from the debug
                // manager, the module's assets and a resource identifier provider, inside an outer
                // FallbackDataSource; debugManager.value is read twice.
                FallbackDataSource(
                    graph.debugManager.value,
                    RemoteDataSource(
                        module.client.value,
                        IndexedMapper(15),
                        ModuleFunction(module, 27)
                    ),
                    FallbackDataSource(
                        debugManager = graph.debugManager.value,
                        assetManager = module.application.assets,
                        resourceIdentifierProvider = ResourceIdentifierProvider(module)
                    )
                )
            }

            23 -> {
                // Both values are read into locals first because inside apply the unqualified
                // names resolve to these locals, which shadow the store's properties; only the
                // this. prefix targets the store.
                val debugManager = graph.debugManager.value
                val sharedPreferences = graph.config.application.getSharedPreferences(
                    "dynamic_screen_screen_on_boarding_storage",
                    0
                )
                // The store's properties are assigned in apply before the store reaches
                // OnBoardingManager, so the manager's constructor already sees them set.
                OnBoardingManager(
                    OnBoardingStore().apply {
                        this.debugManager = debugManager
                        this.sharedPreferences = sharedPreferences
                    }
                )
            }

            // Each invoke returns a new, separate ScreenListeners; branch 19 reads
            // graph.screenListeners rather than calling this factory.
            24 -> ScreenListeners()
            25 -> AddOnRegistration(IndexedCallback(1))
            // analyticsTracker is read without .value, while the synchronization manager and
            // add-on registration go through .value.
            26 -> AddOnSynchronizer(
                synchronizationManager = graph.configInputSynchronizationManager.value,
                analyticsTracker = graph.analyticsTracker,
                addOnRegistration = graph.addOnRegistration.value
            )

            27 -> DefaultFeatures()
            28 -> SdkVersionManager()
            else -> {
                // Every SurveyManager this branch builds gets the same preference file, since the
                // name is fixed.
                SurveyManager(
                    graph.config.application.getSharedPreferences(
                        "dynamic_screen_survey_manager",
                        0
                    )
                )
            }
        }
    }
}
