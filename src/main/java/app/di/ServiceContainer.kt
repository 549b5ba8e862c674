/*
 * Builds and caches the app's shared services, each on first access, wiring them from the
 * application, the bootstrap scope and one another. Reading one service first builds whatever it
 * references: the first read of contentDownloadManager, for example, also builds catalogManager,
 * seasonRepository, serieRepository and bralaVikAnalytics if they do not exist yet. Some services
 * are exposed as Lazy objects rather than values, so callers must read .value. The functions at
 * the end return fields under other names for callers. Several initializers read through
 * CustomApplication.component instead of this instance.
 */
package app.di

import app.access.EpisodeAccessChecker
import android.content.Context
import android.os.Handler
import app.auth.AuthSessionController
import app.auth.AuthStorage
import app.bootstrap.AppDependencyFactory
import app.bootstrap.ApplicationBootstrap
import cache.CatalogCache
import app.catalog.CatalogManager
import app.catalog2.CatalogStateObserver
import jaltadex.ContentBlockedManager
import com.zalnomex.proto.project.a.app.CustomApplication
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.intent.PlatformBridge as CallbackSet
import connectivity.ConnectivityMonitor
import app.bralavik.analytics.BralaVikAnalytics
import app.events.ActivityReporter
import assets.ContentStorageAssets as AppContextHolder
import device.DeviceInfo
import app.pager3.ContentDownloadManager
import app.episode.LikedContentManager
import firestore.FirestoreProvider
import app.shopify.AppGraph
import app.playback.PlaybackController as PlayHistoryRepository
import imagefiles.ImageFileStore
import images.ContentImageDownloader
import java.util.concurrent.Executors
import listening.ListeningEventStorage
import listening.ListeningTracker as ListeningReporter
import listening.ListeningTracker2 as PlayerListeningTracker
import app.player.MetadataPlayer
import app.notificationpermission.NotificationPermissionRepository
import openedseason.OpenedSeasonRepository
import playback.EpisodePlaybackCoordinator
import playback.Player
import playback.PlayerHistory
import app.profile.AgeCalculator
import app.profile.ChildProfileManager
import app.profile.ChildProfileStore
import app.profile.CalendarDelegate as DateProvider
import app.inapp.context.CatalogRepository
import reporting.AnalyticsReporter
import requests.DownloadRequestQueue
import app.strings.StringManager as ResourceProvider
import app.resume.ResumeEpisodeManager2 as ResumeEpisodeManager
import app.resume.ResumeEpisodeManager as ResumeEpisodeRepository
import season.LockedSeasonRepository as DefaultSeasonRepository
import season.SeasonRepository2 as LockedSeasonRepository
import season.SeasonRepository
import sections.CurrentSectionManager
import app.series.LockedSerieRepository as DefaultSerieRepository
import app.series.SerieRepository2 as LockedSerieRepository
import app.series.SerieRepository
import settings.AppSettingsManager
import app.storage.InternalCacheStorage
import support.TimerCallback
import app.parentzone.sync.SyncController
import time.TimeManager
import app.observers.MeldeTroLimitTimerManager
import app.state.AppState
import app.ui.AppUiState
import usage.TimeUsageTracker

/**
 * Lazily created services shared across the application.
 */
class ServiceContainer(
    val application: CustomApplication,
    val thirdPartyScope: ApplicationBootstrap
) {

    /**
     * Like each by lazy here, the default synchronized mode builds this only once, even when it is
     * first read on several threads.
     */
    val analytics: AnalyticsReporter by lazy {
        AnalyticsReporter(
            FirebaseCrashlytics.getInstance(),
            AppGraph.graph.shopifyLoginManager,
            thirdPartyScope.baseConfig.appId
        )
    }

    /**
     * Kept as a Lazy rather than delegated, so readers such as BucketingProviderFactory call
     * .value to get the AppSettingsManager over the private app_settings preferences.
     */
    val settingsStore = lazy {
        val preferences = application.getSharedPreferences(
            "app_settings",
            Context.MODE_PRIVATE
        )
        AppSettingsManager(preferences)
    }

    /**
     * Reading this builds childProfileManager and serieRepository if they are not yet built.
     */
    val jaltaDexManager: ContentBlockedManager by lazy { ContentBlockedManager(childProfileManager, serieRepository) }

    /**
     * Also forces storeModule's purchaseManager Lazy, which is read through AppGraph.graph.
     */
    val authSessionController: AuthSessionController by lazy { AuthSessionController(AuthStorage(application, 0), thirdPartyScope.authManager(), storeModule.purchaseManager.value) }

    /**
     * Apart from player, the dependencies are read through CustomApplication.component rather than
     * this, so they match this container's fields only when this instance is that component.
     */
    val playbackCoordinator: EpisodePlaybackCoordinator by lazy {
        EpisodePlaybackCoordinator(
            CustomApplication.component.thirdPartyScope.accountManager,
            CustomApplication.component.childProfileManager,
            CustomApplication.component.meldeTroLimitTimerManager,
            CustomApplication.component.jaltaDexManager,
            CustomApplication.component.currentSectionManager,
            CustomApplication.component.likedContentManager,
            CustomApplication.component.episodeAccessChecker,
            CustomApplication.component.playHistoryRepository,
            player,
            CustomApplication.component.seasonRepository,
            CustomApplication.component.serieRepository
        )
    }

    /**
     * Built once from three parts: a repository over the shared OkHttp client, a cache in the
     * private catalog preferences that uses timeManager, and a new single-thread executor handed
     * to the manager.
     */
    val catalogManager: CatalogManager by lazy {
        val catalogRepository = CatalogRepository(thirdPartyScope.okHttpClient, 1)
        val preferences = application.getSharedPreferences("catalog", Context.MODE_PRIVATE)
        val catalogCache = CatalogCache(preferences, timeManager)
        CatalogManager(catalogRepository, catalogCache, Executors.newSingleThreadExecutor(), thirdPartyScope.platformBridge, timeManager)
    }

    val catalogStateObserver by lazy { CatalogStateObserver(catalogManager) }

    /**
     * Made by AppDependencyFactory(11) and cast. A factory result of another type throws
     * ClassCastException on first read; the same holds for currentSectionManager, timeManager and
     * handler below.
     */
    val ageCalculator: AgeCalculator by lazy { AppDependencyFactory(11).invoke() as AgeCalculator }

    val childProfileManager: ChildProfileManager by lazy { ChildProfileManager(thirdPartyScope.authManager(), FirestoreProvider.instance(), thirdPartyScope.platformBridge) }

    val meldeTroLimitTimerManager: MeldeTroLimitTimerManager by lazy { MeldeTroLimitTimerManager(childProfileManager, TimerCallback(14)) }

    /**
     * Download requests go through a queue over the bootstrap's request sender and the internal
     * cache storage, and the same storage object is also given to the manager.
     */
    val contentDownloadManager: ContentDownloadManager by lazy {
        val requestSender = thirdPartyScope.requestSender
        val contextHolder = AppContextHolder(application)
        val storage = InternalCacheStorage(application)
        val requestQueue = DownloadRequestQueue(requestSender, storage)
        ContentDownloadManager(catalogManager, seasonRepository, serieRepository, requestQueue, contextHolder, storage, bralaVikAnalytics)
    }

    val contentImageDownloader by lazy { ContentImageDownloader(ImageFileStore(application)) }

    val syncController by lazy { SyncController(childProfileStore, thirdPartyScope.authManager(), FirestoreProvider.instance()) }

    val currentSectionManager: CurrentSectionManager by lazy {
        AppDependencyFactory(12).invoke() as CurrentSectionManager
    }

    /**
     * The factory object itself is the initializer. consentManager stays a Lazy, which
     * BucketingProviderFactory hands to ConsentPresenter without reading it.
     */
    val consentManager = lazy(AppDependencyFactory(13))

    val remoteConfig by lazy(AppDependencyFactory(14))

    /**
     * Forces the bootstrap's remoteConfigComponent Lazy and casts its value to ActivityReporter.
     */
    val bralaVikAnalytics: BralaVikAnalytics by lazy { BralaVikAnalytics(thirdPartyScope.remoteConfigComponent.value as ActivityReporter) }

    val likedContentManager: LikedContentManager by lazy { LikedContentManager(thirdPartyScope.authManager(), childProfileManager, FirestoreProvider.instance(), thirdPartyScope.platformBridge, seasonRepository) }

    /**
     * The first read runs BucketingProviderFactory type 0, which builds a ResumeEpisodeTracker
     * over resumeEpisodeRepository and so also builds player.
     */
    val resumeEpisodeTracker by lazy(BucketingProviderFactory(this, 0))

    /**
     * Gets its own AgeCalculator over a new DateProvider rather than the shared ageCalculator. The
     * shared services are read into locals first, and that is the order in which any missing ones
     * get built.
     */
    val listeningReporter: ListeningReporter by lazy {
        val listeningConfig = thirdPartyScope.listeningConfig
        val profileManager = childProfileManager
        val calculator = AgeCalculator(DateProvider())
        val sessionController = authSessionController
        val mainHandler = handler
        val downloadManager = contentDownloadManager
        val seasons = seasonRepository
        val eventStorage = listeningEventStorage
        ListeningReporter(sessionController, profileManager, calculator, downloadManager, application, listeningConfig, seasons, eventStorage, mainHandler)
    }

    val listeningEventStorage: ListeningEventStorage by lazy { ListeningEventStorage(application, thirdPartyScope.platformBridge) }

    val episodeAccessChecker: EpisodeAccessChecker by lazy { EpisodeAccessChecker(authSessionController) }

    val metadataPlayer: MetadataPlayer by lazy { MetadataPlayer(application, contentDownloadManager) }

    /**
     * Reads player and seasonRepository through CustomApplication.component, so the first read
     * here builds that component's player and its listening tracking.
     */
    val playHistoryRepository: PlayHistoryRepository by lazy {
        PlayHistoryRepository(
            thirdPartyScope.authManager(),
            childProfileManager,
            FirestoreProvider.instance(),
            thirdPartyScope.platformBridge,
            CustomApplication.component.player,
            CustomApplication.component.seasonRepository
        )
    }

    /**
     * Same instance as playHistoryRepository; nothing separate is cached.
     */
    val mostListenedContentManager: PlayHistoryRepository get() = playHistoryRepository

    val timeUsageTracker by lazy { TimeUsageTracker(timeManager) }

    val notificationPermissionRepository by lazy { NotificationPermissionRepository(application.getSharedPreferences("notification_permission", Context.MODE_PRIVATE)) }

    val childProfileStore by lazy { ChildProfileStore(application, ageCalculator) }

    val openedSeasonRepository by lazy {
        OpenedSeasonRepository(
            application.getSharedPreferences(
                "opened_season",
                Context.MODE_PRIVATE
            ), childProfileManager
        )
    }

    val deviceInfo by lazy { DeviceInfo(application) }

    /**
     * A new PlayerListeningTracker that reports to listeningReporter is attached to the Player
     * this block builds, once per container.
     */
    val player: Player by lazy {
        val component = CustomApplication.component
        val createdPlayer = Player(
            component.application,
            component.contentDownloadManager,
            component.childProfileManager,
            component.playerHistory
        )
        // Listening of the new player is reported until the player gets released.
        val tracker = PlayerListeningTracker(CustomApplication.component.listeningReporter, CallbackSet(15))
        // The tracker was just created, so playback is expected to be null; the check keeps one
        // player per tracker.
        if (tracker.playback != null) {
            throw IllegalStateException("A player is already tracked.")
        }
        tracker.playback = createdPlayer
        val status = createdPlayer.status
        // observeForever ignores lifecycles, so the status and episode observers stay attached
        // until PlayerStateObserver removes them, and itself, when the status turns RELEASED.
        status.observeForever(tracker.statusObserver)
        createdPlayer.currentEpisode.observeForever(tracker.suppressionObserver)
        // After release, this lazy still returns the same Player, which is no longer tracked.
        status.observeForever(PlayerStateObserver(tracker, createdPlayer))
        createdPlayer
    }

    val playerHistory by lazy {
        PlayerHistory(application.getSharedPreferences("player_history", Context.MODE_PRIVATE), childProfileManager)
    }

    /**
     * Stored in the private resume_episode preferences. Building it also builds player and
     * therefore its listening tracking.
     */
    val resumeEpisodeRepository: ResumeEpisodeRepository by lazy {
        val preferences = application.getSharedPreferences("resume_episode", Context.MODE_PRIVATE)
        ResumeEpisodeManager(
            CustomApplication.component.childProfileManager,
            player,
            CustomApplication.component.seasonRepository,
            CustomApplication.component.serieRepository,
            preferences,
            timeManager
        )
    }

    /**
     * Built by AppDependencyFactory(8) and cast to AppUiState. dynamicLinks and uiState give this
     * same instance, with dynamicLinks wrapping it in a Lazy.
     */
    val thirdPartyService by lazy { AppDependencyFactory(8)() as AppUiState }

    val dynamicLinks = lazy { thirdPartyService as AppUiState }

    /**
     * JvmName stops this function from clashing on the JVM with the dynamicLinks getter, which is
     * also named getDynamicLinks. The other renamed functions below avoid the same kind of clash.
     */
    @JvmName("dynamicLinksOf")
    fun getDynamicLinks() = dynamicLinks

    /**
     * Each wraps a catalog-backed inner repository in an outer one that also takes
     * episodeAccessChecker; serieRepository builds seasonRepository first.
     */
    val seasonRepository: SeasonRepository by lazy { DefaultSeasonRepository(LockedSeasonRepository(catalogManager, timeManager), episodeAccessChecker) }

    val serieRepository: SerieRepository by lazy { DefaultSerieRepository(LockedSerieRepository(catalogManager, seasonRepository), episodeAccessChecker) }

    val resourceProvider: ResourceProvider by lazy { ResourceProvider(application) }

    val stringManager: ResourceProvider get() = resourceProvider

    val timeManager: TimeManager by lazy { AppDependencyFactory(9).invoke() as TimeManager }

    val connectivityMonitor by lazy { ConnectivityMonitor(application) }

    val handler: Handler by lazy { AppDependencyFactory(10).invoke() as Handler }

    /**
     * Reads AppGraph.graph on every access instead of caching it.
     */
    val storeModule: AppGraph get() = AppGraph.graph

    val uiState by lazy { thirdPartyService }

    /**
     * These Lazy wrappers add no state: .value forces and returns the wrapped service. For
     * example, listeningTracker.value is listeningReporter and crashlytics.value is
     * contentImageDownloader.
     */
    val listeningTracker = lazy { listeningReporter }

    val crashReportingState = lazy { analytics }

    val appState = lazy { AppState(application) }

    /**
     * Returns the appState Lazy itself, not the AppState.
     */
    val deeplinkHandler get() = appState

    val seasonStatusHolder = lazy { seasonRepository }

    val seasonPresenterHolder = lazy { serieRepository }

    val profileStatusHolder = lazy { playHistoryRepository }

    val crashlytics = lazy { contentImageDownloader }

    val syncRepository = lazy { syncController }

    /**
     * Java sees this as firestoreRepositoryOf() and the property getter below as
     * firestoreRepository(); both return childProfileManager.
     */
    @JvmName("firestoreRepositoryOf")
    fun getFirestoreRepository() = childProfileManager

    val firestoreRepository: ChildProfileManager
        @JvmName("firestoreRepository") get() = childProfileManager

    /**
     * Each plain function below returns the field named in its body, forcing that lazy on the
     * first call. For example, getOkHttpClient() gives ageCalculator and getImageLoader() gives
     * episodeAccessChecker.
     */
    fun getApiClient() = authSessionController

    fun profileRepository() = childProfileManager

    fun player() = player

    fun getTranslations() = bralaVikAnalytics

    fun getMessagingService() = contentDownloadManager

    fun getSearchEngine() = metadataPlayer

    fun getImageLoader() = episodeAccessChecker

    fun getProgressTracker() = serieRepository

    fun getOkHttpClient() = ageCalculator

    fun getPlaylistRepository() = jaltaDexManager

    /**
     * Renamed for Java to seasonRepositoryOf(), since the seasonRepository getter already has the
     * name getSeasonRepository.
     */
    @JvmName("seasonRepositoryOf")
    fun getSeasonRepository() = seasonRepository

    @JvmName("playbackCoordinatorOf")
    fun getPlaybackCoordinator() = playbackCoordinator

    fun getResumeController() = resumeEpisodeRepository

    @JvmName("deviceInfoOf")
    fun getDeviceInfo() = deviceInfo

    fun getContentDownloader() = contentDownloadManager

    @JvmName("timeManagerOf")
    fun getTimeManager() = timeManager

    /**
     * Without the rename, this would clash with the getter of the application constructor
     * property.
     */
    @JvmName("applicationOf")
    fun getApplication() = application

}
