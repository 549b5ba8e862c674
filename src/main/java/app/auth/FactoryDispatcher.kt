/*
 * Builds presenters, controllers and other objects from dependency holders, or runs a side effect
 * such as refreshing the signed-in user or popping a screen, depending on the integer kind. Every
 * invoke casts source to the type its branch expects, so pairing a kind with the wrong source
 * throws ClassCastException. Branches that only act return Unit; the others return the result they
 * build, and every branch except kind 1 constructs new objects on each call. Kind 16 creates a
 * second dispatcher with kind 20 to reuse its pop, and any kind outside 0–26 falls to the else
 * branch.
 */
package app.auth

import android.app.ActivityManager
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.MutableLiveData as F
import app.parentzone.garvenex.SettingsPresenter as AlphaController
import app.settings.KonamiCodeValidator as SignInArgs
import app.prilatix.BlockedContentPresenter
import app.cache.ItemClickBinder
import app.child.screens.MiddleChildhoodZoneScope
import app.childhood.home.HomeFeedFragmentHolder
import app.childhood.home.HomeFeedRepository
import nightmode.NightModeManager
import promotion.EarlyChildhoodSectionListener as PromotedSeasonProvider
import resume.ResumeEpisodeNavigator
import app.childhood.tips.TipsPresenter
import app.childprofile.AddChildProfilePresenter
import app.childprofile.avatar.ChildProfileViewModel
import app.childprofile.avatar.ChooseAvatarDependencies
import app.childprofile.avatar.ChooseAvatarPresenter
import app.childprofile.provider.ChildProfileProviderFactory
import app.meldetro.adapter.MultiTypeHandler
import app.meldetro.adapter.SerieSelectionPresenter2
import meldetro.seasonselection.SeasonSelectionPresenter
import meldetro.selection.EpisodeSelectionPresenter
import androidx.core.content.ContextCompat as PermissionChecker
import app.di.ServiceContainer
import images.ContentImageDownloader
import app.feed.EditChildProfilePresenter
import app.library.seriedetails.SerieDetailsPresenter
import app.pager3.Content
import app.pager3.ContentDownloadManager
import app.pager3.ContentType
import app.pager3.DownloadStatus
import app.params.ParamsBuilder
import app.parentzone.access.ParentZoneAccessNavigator
import app.parentzone.access.ParentZoneAccessPresenter
import app.parentzone.home.HomeFeedManager
import app.parentzone.library.LibraryController
import app.parentzone.library.LibraryScopes
import app.parentzone.sync.SyncController
import app.profile.AgeCalculator
import app.profile.ChildProfile
import app.profile.CalendarDelegate as EventRelay
import app.search.SearchController
import app.search.SearchRepositoryHolder
import app.season.presenter.SeasonPresenter
import app.series.SerieMetadata
import signin.AppPresentationPresenter as TimeSettingsPresenter
import app.strings.StringManager as ContextHolder
import app.tips.TipsMetadata
import tipsdetails.TipsDetailsPresenter as TipsMetadataHolder
import coil.memory.MemoryCache
import childselection.ChildConfirmationCallback
import childselection.ChildSelectionDependencies
import childselection.ChildSelectionPresenter
import childselection.ChildSelectionPresenter2
import childselection.MeldeTroDependencies
import childselection.MeldeTroPresenter
import com.zalnomex.proto.project.a.child_profile.AddChildProfileFragment
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_episode.EarlyChildhoodEpisodeSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_season.EarlyChildhoodSeasonSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_serie.EarlyChildhoodSerieSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity
import com.google.firebase.messaging.r
import episodes.EpisodeMetadata
import parent.resumeepisode.ResumeEpisodePresenter
import season.SeasonMetadata
import settings.AppSettingsManager
import signinscreen.SignInPresenter

// A single function object whose [kind] selects what is built or run from [source].
class FactoryDispatcher(val source: Any, val kind: Int) : () -> Any? {


    /**
     * Nothing is cached between calls, so invoking the same dispatcher twice builds two separate
     * objects or repeats the side effect.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // The branch returns Unit, so a caller that runs this kind only for its effect
                // still gets a non-null result.
                val sessionController = source as AuthSessionController
                // Back in the foreground, the signed-in user is read again.
                sessionController.updateCurrentUser()
                Unit
            }
            1 -> {
                val addChildProfileFragment = source as AddChildProfileFragment
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so this kind must run while the fragment has a context.
                addChildProfileFragment.requireContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            }
            2 -> {
                val childProfileProviderFactory = source as ChildProfileProviderFactory
                // Each call builds a new AgeCalculator with its own EventRelay rather than sharing
                // one. Reading consentManager.value must yield a ChildProfileViewModel, or the
                // cast throws.
                AddChildProfilePresenter(
                    childProfileProviderFactory.displaySource,
                    childProfileProviderFactory.container.getFirestoreRepository(),
                    AgeCalculator(EventRelay()),
                    childProfileProviderFactory.container.consentManager.value as ChildProfileViewModel,
                    childProfileProviderFactory.container.getTranslations()
                )
            }
            3 -> {
                val chooseAvatarDependencies = source as ChooseAvatarDependencies
                // childProfile is passed through as is, so this presenter can be built without a
                // profile, unlike kind 4.
                ChooseAvatarPresenter(
                    chooseAvatarDependencies.appScope.getFirestoreRepository(),
                    chooseAvatarDependencies.childProfile
                )
            }
            4 -> {
                val dependencies = source as ChooseAvatarDependencies
                val firestoreRepository = dependencies.appScope.getFirestoreRepository()
                val ageCalculator = AgeCalculator(EventRelay())
                // childProfile!! throws NullPointerException when no profile is set, so this kind
                // needs an existing profile to edit.
                EditChildProfilePresenter(
                    dependencies.childProfile!!,
                    firestoreRepository,
                    ageCalculator,
                    dependencies.appScope.getPlaylistRepository(),
                    dependencies.appScope.getSeasonRepository(),
                    dependencies.appScope.getProgressTracker(),
                    dependencies.appScope.playHistoryRepository,
                    dependencies.appScope.getTranslations()
                )
            }
            5 -> {
                val libraryScopes = source as LibraryScopes
                // parentZoneScope.fourth must hold a Lazy whose value is a HomeFeedManager, and
                // reading value runs its initializer on first use. Kind 13 reads the same Lazy, so
                // both controllers built from one LibraryScopes receive the same HomeFeedManager.
                LibraryController(
                    libraryScopes.appScope.getApiClient(),
                    libraryScopes.appScope.getMessagingService(),
                    libraryScopes.appScope.getTranslations(),
                    (libraryScopes.parentZoneScope.fourth as Lazy<*>).value as HomeFeedManager,
                    libraryScopes.appScope.getProgressTracker()
                )
            }
            6 -> {
                // Kinds 23 and 26 also take a MeldeTroDependencies source and read only its
                // appScope.
                val zoneDependencies = source as MeldeTroDependencies
                MeldeTroPresenter(
                    zoneDependencies.appScope.getFirestoreRepository(),
                    zoneDependencies.appScope.getSeasonRepository(),
                    zoneDependencies.appScope.getTranslations()
                )
            }
            7 -> {
                val childSelectionDependencies = source as ChildSelectionDependencies
                // Kinds 11, 15 and the else branch also take a ChildSelectionDependencies source,
                // each pulling different services from appScope.
                ChildSelectionPresenter(
                    childSelectionDependencies.appScope.getFirestoreRepository(),
                    childSelectionDependencies.appScope.getOkHttpClient()
                )
            }
            8 -> {
                // Kinds 14, 21 and 22 use the same r source but cast its c field to other types,
                // so what c holds depends on the kind the caller pairs it with. Here b must be a
                // ServiceContainer, c a ChildProfile and d a ChildConfirmationCallback.
                val scopedViewModelFactory = source as r
                ChildSelectionPresenter2(
                    scopedViewModelFactory.c as ChildProfile,
                    (scopedViewModelFactory.b as ServiceContainer).getFirestoreRepository(),
                    (scopedViewModelFactory.b as ServiceContainer).getOkHttpClient(),
                    scopedViewModelFactory.d as ChildConfirmationCallback
                )
            }
            9 -> {
                val paramsBuilder = source as ParamsBuilder
                // Kinds 9, 10, 12 and 18 all take a ParamsBuilder, but its contents differ by
                // kind. Here first is a ServiceContainer and second a SeasonMetadata. Kind 12
                // expects a Context in first, and kind 18 expects a String in second.
                SeasonPresenter(
                    paramsBuilder.second as SeasonMetadata,
                    (paramsBuilder.first as ServiceContainer).getMessagingService(),
                    (paramsBuilder.first as ServiceContainer).getSearchEngine(),
                    (paramsBuilder.first as ServiceContainer).getTranslations(),
                    (paramsBuilder.first as ServiceContainer).getImageLoader(),
                    (paramsBuilder.first as ServiceContainer).getProgressTracker(),
                    (paramsBuilder.first as ServiceContainer).getApiClient(),
                    (paramsBuilder.first as ServiceContainer).crashlytics.value as ContentImageDownloader
                )
            }
            10 -> {
                val paramsBuilder = source as ParamsBuilder
                // This has the same shape as kind 9, but with a SerieMetadata and without the
                // image loader or progress tracker. crashlytics.value must again yield a
                // ContentImageDownloader.
                SerieDetailsPresenter(
                    paramsBuilder.second as SerieMetadata,
                    (paramsBuilder.first as ServiceContainer).getMessagingService(),
                    (paramsBuilder.first as ServiceContainer).getSearchEngine(),
                    (paramsBuilder.first as ServiceContainer).getTranslations(),
                    (paramsBuilder.first as ServiceContainer).getApiClient(),
                    (paramsBuilder.first as ServiceContainer).crashlytics.value as ContentImageDownloader
                )
            }
            11 -> {
                val dependencies = source as ChildSelectionDependencies
                ResumeEpisodePresenter(
                    dependencies.appScope.getFirestoreRepository(),
                    dependencies.appScope.getResumeController()
                )
            }
            12 -> {
                val paramsBuilder1 = source as ParamsBuilder
                val context = paramsBuilder1.first as Context
                // This is the fraction of the memory class given to the cache: 0.2 by default and
                // 0.15 on a low-RAM device.
                val largeHeap = 0.2
                val maxSizePercent = try {
                    val getSystemService = PermissionChecker.getSystemService(context, ActivityManager::class.java)
                    // When ActivityManager is unavailable, the !! throws and the catch falls back
                    // to 0.2, the same as an ordinary device.
                    if (getSystemService!!.isLowRamDevice) 0.15 else largeHeap
                } catch (_: Exception) {
                    largeHeap
                }
                require(0.0 <= maxSizePercent && maxSizePercent <= 1.0) {
                    "percent must be in the range [0.0, 1.0]."
                }
                // checkNotNull throws IllegalStateException for a missing ActivityManager, and the
                // catch turns that into a memory class of 256.
                val memoryClass = try {
                    val systemService = PermissionChecker.getSystemService(context, ActivityManager::class.java)
                    checkNotNull(systemService)
                    // 1048576 is the large-heap application flag.
                    if (context.applicationInfo.flags and 1048576 != 0) systemService.largeMemoryClass else systemService.memoryClass
                } catch (e2: Exception) {
                    256
                }

                // With a memory class of 256 and percent 0.2, the result is 0.2 × 256 × 1048576 =
                // 53687091.2, which toLong truncates to 53687091. A low-RAM device with class 128
                // gets 0.15 × 128 × 1048576 = 20132659.2, truncated to 20132659.
                val s = maxSizePercent * (memoryClass * 1048576L)
                val weakMemoryCache = s.toLong()
                // A non-positive size, such as a memory class of 0 or a percent of 0.0, keeps no
                // strong references; only the weak references remain.
                MemoryCache.Builder(context).maxSizeBytes(weakMemoryCache.toInt()).build()

            }
            13 -> {
                val libraryScopes1 = source as LibraryScopes
                // The casts to Lazy<SearchRepositoryHolder> and Lazy<HomeFeedManager> do not check
                // the element type. A wrong value surfaces only when value is passed on as that
                // type.
                SearchController(
                    libraryScopes1.appScope.getFirestoreRepository(),
                    libraryScopes1.appScope.getSeasonRepository(),
                    libraryScopes1.appScope.getImageLoader(),
                    (libraryScopes1.parentZoneScope.second as Lazy<SearchRepositoryHolder>).value,
                    (libraryScopes1.parentZoneScope.fourth as Lazy<HomeFeedManager>).value

                )
            }
            14 -> {
                val homeScope = source as r
                val appScope = homeScope.b as ServiceContainer
                val zoneScope = homeScope.c as MiddleChildhoodZoneScope
                // The current profile id is read once here and handed to HomeFeedRepository, so
                // this instance keeps that id even if the current profile changes later.
                val childProfileId = appScope.childProfileManager.currentProfile.value.id
                HomeFeedFragmentHolder(
                    MultiTypeHandler(zoneScope.router, 14),
                    HomeFeedRepository(
                        appScope.catalogManager,
                        appScope.catalogStateObserver,
                        appScope.childProfileManager,
                        appScope.ageCalculator,
                        appScope.jaltaDexManager,
                        appScope.likedContentManager,
                        PromotedSeasonProvider(appScope.catalogManager),
                        appScope.mostListenedContentManager,
                        NightModeManager(appScope.timeManager),
                        appScope.seasonRepository,
                        appScope.serieRepository,
                        appScope.stringManager,
                        childProfileId
                    ),
                    appScope.childProfileManager,
                    appScope.bralaVikAnalytics,
                    appScope.episodeAccessChecker,
                    appScope.openedSeasonRepository,
                    appScope.currentSectionManager,
                    appScope.serieRepository
                )
            }
            15 -> {
                val childSelectionDependencies1 = source as ChildSelectionDependencies
                // This kind and the else branch both read settingsStore.value, and both require it
                // to be an AppSettingsManager.
                AlphaController(
                    childSelectionDependencies1.appScope.settingsStore.value as AppSettingsManager,
                    childSelectionDependencies1.appScope.getFirestoreRepository(),
                    childSelectionDependencies1.appScope.getApiClient()
                )
            }
            16 -> {
                // The zone activity is reached through the view's presenter and that presenter's
                // delegate. Each cast throws ClassCastException if the screen is hosted by another
                // kind of object.
                val episodeSelectionPresenter =
                    (source as EarlyChildhoodEpisodeSelectionView).presenter as EpisodeSelectionPresenter
                val episodeSelectionDelegate =
                    episodeSelectionPresenter.delegate as EarlyChildhoodZoneActivity

                val screenHolder = episodeSelectionDelegate.episodeSelectionScreenHolder
                // Pops the episode selection screen while the holder is flagged as in transition.
                val block = FactoryDispatcher(episodeSelectionDelegate, 20)
                // The flag is set before the pop and cleared after it, so code running during
                // popScreen sees inTransition as true. Kinds 17, 19 and 20 invoked directly leave
                // their holders' flags untouched; only this path sets one.
                screenHolder.inTransition = true
                block.invoke()
                screenHolder.inTransition = false
                Unit
            }
            17 -> {
                val view = source as EarlyChildhoodSeasonSelectionView
                val presenter = view.presenter as SeasonSelectionPresenter
                val delegate = presenter.delegate as EarlyChildhoodZoneActivity
                // This follows the same view → presenter → activity chain as kind 16, but pops the
                // season holder with no transition flag.
                delegate.popScreen(delegate.seasonSelectionScreenHolder)
                Unit
            }
            18 -> {
                val paramsBuilder = source as ParamsBuilder
                BlockedContentPresenter(
                    (paramsBuilder.first as ServiceContainer).getPlaylistRepository(),
                    (paramsBuilder.first as ServiceContainer).getProgressTracker(),
                    paramsBuilder.second as String
                )
            }
            19 -> {
                // This is the serie-selection counterpart of kind 17 and pops
                // serieSelectionScreenHolder.
                val serieSelectionPresenter = (source as EarlyChildhoodSerieSelectionView).presenter as SerieSelectionPresenter2
                val delegate1 = serieSelectionPresenter.delegate as EarlyChildhoodZoneActivity
                delegate1.popScreen(delegate1.serieSelectionScreenHolder)
                Unit
            }
            20 -> {
                val zoneActivity = source as EarlyChildhoodZoneActivity
                // Kind 16 reaches this branch through a nested dispatcher, so changing this pop
                // also changes kind 16.
                zoneActivity.popScreen(zoneActivity.episodeSelectionScreenHolder)
                Unit
            }
            21 -> {
                val scopedViewModelFactory1 = source as r
                // The presenter receives meldeTroLimitTimerManager as its session store, and c
                // must be a ParentZoneAccessNavigator.
                val sessionStore = (scopedViewModelFactory1.b as ServiceContainer).meldeTroLimitTimerManager
                ParentZoneAccessPresenter(
                    (scopedViewModelFactory1.b as ServiceContainer).getFirestoreRepository(),
                    sessionStore,
                    (scopedViewModelFactory1.b as ServiceContainer).resourceProvider,
                    scopedViewModelFactory1.c as ParentZoneAccessNavigator
                )
            }
            22 -> {
                val homeScope1 = source as r
                val appScope1 = homeScope1.b as ServiceContainer
                // As in kind 14, the profile id is captured when the navigator is built, not when
                // it navigates.
                ResumeEpisodeNavigator(
                    (homeScope1.c as MiddleChildhoodZoneScope).router,
                    appScope1.resumeEpisodeRepository,
                    appScope1.childProfileManager.currentProfile.value.id
                )
            }
            23 -> {
                // source is cast to MeldeTroDependencies once per argument. Both casts must
                // succeed, and both read the same appScope.
                TipsPresenter(
                    (source as MeldeTroDependencies).appScope.resourceProvider,
                    (source as MeldeTroDependencies).appScope.getTranslations()
                )
            }
            // This wraps the given TipsMetadata without reading any services.
            24 -> TipsMetadataHolder(source as TipsMetadata)
            25 -> {
                val downloadManager = source as ContentDownloadManager
                // mutableMapOf keeps insertion order, so the map lists contents in the order they
                // are built below. A Content equal to an earlier one overwrites that entry's value
                // instead of adding a second one.
                val mutableMap: MutableMap<Content, Any> = mutableMapOf()
                val arrayList: ArrayList<Content> = ArrayList()
                val contentType = ContentType.CATEGORY_JINGLE
                // Three fixed category entries are added first, with a null URL, ahead of any
                // catalog-driven content.
                arrayList.add(Content("category_new", contentType, null))
                arrayList.add(Content("category_favorite", contentType, null))
                arrayList.add(Content("category_all", contentType, null))

                // getCatalog()!! and jingleUrl!! throw NullPointerException when the catalog is
                // not loaded or a category lacks a jingle URL. This kind therefore needs a loaded,
                // complete catalog.
                downloadManager.catalogManager.getCatalog()!!.categories.forEach { category ->
                    arrayList.add(Content(category.id, ContentType.CATEGORY_JINGLE, category.jingleUrl!!))
                }

                val seasons = downloadManager.seasonRepository.getSeasons()

                // Episodes from all seasons are collected first, so every season entry precedes
                // every episode entry. For example, 2 categories, 1 season with 3 episodes and 1
                // serie give 3 + 2 + 2 + 6 + 1 = 14 contents.
                val arrayList3 = ArrayList<EpisodeMetadata>()
                seasons.forEach { season ->
                    arrayList.add(Content(season.id, ContentType.SEASON_PREVIEW, season.previewUrl))
                    arrayList.add(Content(season.id, ContentType.SEASON_JINGLE, season.jingleUrl))
                    // season.episodes is cast to Iterable<EpisodeMetadata> without checking the
                    // element type, so a mismatch shows up only when an episode is read below.
                    arrayList3.addAll(season.episodes as Iterable<EpisodeMetadata>)
                }

                arrayList3.forEach { episode ->
                    arrayList.add(Content(episode.id, ContentType.EPISODE_TRACK, episode.audioUrl))
                    arrayList.add(Content(episode.id, ContentType.EPISODE_JINGLE, episode.jingleUrl))
                }

                downloadManager.serieRepository.getSeries().forEach { serie ->
                    arrayList.add(Content(serie.id, ContentType.SERIE_JINGLE, serie.jingleUrl))
                }

                for (content in arrayList) {

                    // Stored content in either place counts as DOWNLOADED regardless of any
                    // download state. The internal store is checked only when the assets store
                    // lacks the content.
                    val status = if (downloadManager.contentStorageAssets.hasContent(content) || downloadManager.contentStorageInternal.hasContent(content)
                    ) {
                        DownloadStatus.DOWNLOADED
                    } else {

                        val downloader = downloadManager.contentDownloader
                        // Only the comparison with the current task is made under the downloader's
                        // lock. The queue scan on the next line runs outside it.
                        val inProgress = synchronized(downloader.lock) { downloader.current?.content == content }

                        // The || skips the queue scan when the content is already the current
                        // task. Either match reports DOWNLOADING.
                        val queued = inProgress || downloader.queue.any { task -> task.content == content }

                        if (queued) DownloadStatus.DOWNLOADING else DownloadStatus.TO_DOWNLOAD
                    }

                    // Each status gets its own F instance, so one content's status can change
                    // without replacing the map.
                    mutableMap[content] = F(status)
                }

                mutableMap
            }
            26 -> {
                val zoneDependencies1 = source as MeldeTroDependencies
                // The login manager comes from appScope.thirdPartyScope, while translations and
                // the API client come from appScope, passed under the names analytics and
                // authController.
                SignInPresenter(
                    zoneDependencies1.appScope.thirdPartyScope.getShopifyLoginManager(),
                    analytics = zoneDependencies1.appScope.getTranslations(),
                    authController = zoneDependencies1.appScope.getApiClient()
                )
            }
            else -> {
                // Any kind outside 0–26, negative values included, lands here and needs a
                // ChildSelectionDependencies source.
                val childSelectionDependencies2 = source as ChildSelectionDependencies
                val appSettingsManager = childSelectionDependencies2.appScope.settingsStore.value as AppSettingsManager
                val timeManager = childSelectionDependencies2.appScope.getTimeManager()
                // A fresh SignInArgs is built on each call, and timeManager is assigned before the
                // presenter receives it.
                val signInArgs = SignInArgs()
                signInArgs.timeManager = timeManager
                TimeSettingsPresenter(
                    appSettingsManager,
                    signInArgs
                )
            }
        }
    }


}
