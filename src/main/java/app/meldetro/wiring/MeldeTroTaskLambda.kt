/*
 * A single no-argument function object whose integer kind picks one of fourteen behaviours, with
 * target and argument left untyped and cast to whatever that kind expects. Kinds 0, 3, 6, 7, 8, 10
 * and 11 build presenters or holders from a ServiceContainer, and kind 1 wraps a key and value
 * pair in a list. Kinds 2, 4, 5, 9 and 12, and every number outside 0 to 12, react to a tap on a
 * childhood-zone screen: they fill and push the next screen, scroll a list, or hand off to the
 * router. Kind 4 calls kind 5 directly when only one season remains. A target or argument of the
 * wrong type for its kind throws ClassCastException only when invoke runs, not at construction.
 */
package app.meldetro.wiring

import android.view.View
import app.child.screens.MiddleChildhoodZoneScope
import app.childhood.model.ChildhoodSerieModel
import app.meldetro.MeldeTroViewHandler
import app.meldetro.categorydetails.CategoryDetailsHeaderModel
import app.meldetro.categorydetails.CategoryDetailsPresenter2
import meldetro.seasonselection.SeasonSelectionPresenter
import app.category.CategoryRepository as CategoryFragment
import app.category.CategoryScreenDependencies
import antizapping.AntiZappingPresenter as ChildProfileHolder
import app.bralavik.analytics.ContentSource
import app.meldetro.adapter.SerieSelectionPresenter2
import app.parentzone.home.ContentMetadata
import app.di.ServiceContainer
import app.episode.EpisodeId
import app.episode.SeasonId
import nightmode.NightModePresenter as NightModeController
import app.parentzone.access.ParentZoneAccessNavigator
import app.parentzone.access.ParentZoneAccessPresenter
import app.profile.AgeCalculator
import app.profile.CalendarDelegate as EventRelay
import app.series.SerieMetadata
import childprofile.ChildProfileHolder as AgeSettingsHolder
import seekbaroption.SeekBarOptionPresenter as ChildProfileSettings
import com.zalnomex.proto.project.a.child_zone.ixravio.EarlyChildhoodHomeView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_episode.EarlyChildhoodEpisodeSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_season.EarlyChildhoodSeasonSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_serie.EarlyChildhoodSerieSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity
import com.zalnomex.proto.project.a.child_zone.middle_childhood_categories.MiddleChildhoodCategoriesFragment
import com.zalnomex.proto.project.a.child_zone.middle_childhood_category_details.MiddleChildhoodCategoryDetailsView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeFragment
import db.ZoneValue
import ixravio.EarlyChildhoodHomeController
import ixravio.EarlyChildhoodHomeSection
import episodes.EpisodeMetadata
import contentrating.ContentAgeRatingPresenter as ProfileSettingsHolder
import season.SeasonMetadata
import category.Category
import rating.AgeRating
import zone.ZoneKey
import org.json.JSONObject

/**
 * kind selects the branch in invoke; target and argument must have the types that branch casts
 * them to. The result is the built object, a list, or Unit for the kinds that only act on screens.
 */
class MeldeTroTaskLambda(
    val kind: Int,
    val target: Any,
    val argument: Any,
) : () -> Any? {
    /**
     * Fixes kind to 10, so the only pairing this constructor allows is a ServiceContainer with a
     * MiddleChildhoodZoneScope, which yields CategoryScreenDependencies.
     */
    constructor(component: ServiceContainer, screen: MiddleChildhoodZoneScope) : this(
        kind = 10,
        target = component,
        argument = screen,
    )

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val component = target as ServiceContainer
                val factory = argument as ParentZoneAccessNavigator
                // Kind 0: target is the container and argument the navigator, which becomes the
                // presenter's delegate.
                return ParentZoneAccessPresenter(
                    meldeTroLimitTimerManager = component.meldeTroLimitTimerManager,
                    childProfileManager = component.childProfileManager,
                    stringManager = component.stringManager,
                    delegate = factory,
                )
            }

            1 -> {
                val first = target as ZoneKey
                val second = argument as ZoneValue
                // Kind 1 returns a one-element list holding the pair, for example listOf(key to
                // value).
                return listOf(first to second)
            }

            // Kind 2: a section on the early childhood home was tapped. A tap on the section
            // already selected opens it; a tap on any other section only scrolls the home list to
            // it.
            2 -> {
                val view = target as EarlyChildhoodHomeView
                val presenter = view.presenter as EarlyChildhoodHomeController
                val section = argument as EarlyChildhoodHomeSection
                if (presenter.selectedSection == section) {
                    // Only the id "category_favorite" sets the flag to true; every other section
                    // clears it, so the flag never outlives the section that set it.
                    val isFavoriteSection = section.id == "category_favorite"
                    presenter.currentSectionManager.isFavoriteSelected = isFavoriteSection
                    // The branch is chosen from the first element only, so an empty section takes
                    // the serie branch and shows an empty list.
                    val delegate = presenter.delegate
                    // Sections of seasons (new, favorite and the catalog's categories) go straight
                    // to season selection, and the section of series goes to serie selection.
                    if (section.content.firstOrNull() is SeasonMetadata) {
                        val activity = delegate as EarlyChildhoodZoneActivity
                        val screenHolder = activity.seasonSelectionScreenHolder
                        val screenView = screenHolder.screenView as EarlyChildhoodSeasonSelectionView
                        screenView.titleView.visibility = View.VISIBLE
                        screenView.titleView.text = section.title
                        screenView.titleView.setTextColor(section.textColor)
                        val seasonSelectionPresenter = screenView.presenter as SeasonSelectionPresenter
                        seasonSelectionPresenter.backgroundColor = section.color
                        seasonSelectionPresenter.categoryId = section.id
                        val seasonItems = seasonSelectionPresenter.seasonItems
                        // Cleared before refilling so seasons from the section shown earlier do
                        // not remain on the reused screen.
                        seasonItems.clear()
                        val expandedSeasons = mutableListOf<SeasonMetadata>()
                        // Flattens the section: a serie adds all its seasons and a season adds
                        // itself, so a serie with 3 seasons followed by one season gives 4 entries
                        // before filterSeasons. Any other type throws IllegalStateException.
                        section.content.forEach { model: ContentMetadata ->
                            when (model) {
                                is SerieMetadata -> {
                                    expandedSeasons.addAll(model.seasons)
                                }

                                is SeasonMetadata -> {
                                    expandedSeasons.add(model)
                                }

                                else -> error("Unknown ContentMetadata subclass: ${model.javaClass}")
                            }
                        }
                        seasonItems.addAll(seasonSelectionPresenter.filterSeasons(expandedSeasons))
                        // Pushed only after the title, colours and items are set, so the screen
                        // appears already filled.
                        activity.pushScreen(activity.seasonSelectionScreenHolder)
                    } else {
                        val activity2 = delegate as EarlyChildhoodZoneActivity
                        val serieHolder = activity2.serieSelectionScreenHolder
                        val serieView = serieHolder.screenView as EarlyChildhoodSerieSelectionView
                        serieView.setBackgroundColor(section.color)
                        serieView.categoryNameTv.text = section.title
                        serieView.categoryNameTv.setTextColor(section.textColor)
                        val serieSelectionPresenter = serieView.presenter as SerieSelectionPresenter2
                        // Every element is cast to SerieMetadata, so the serie branch requires a
                        // section made only of series.
                        val serieAvailabilities = section.content.map { serie ->
                            serieSelectionPresenter.toSerieAvailability(serie as SerieMetadata)
                        }
                        serieSelectionPresenter.series = serieAvailabilities
                        // showSeries runs after series is assigned, so it sees the new list.
                        serieSelectionPresenter.showSeries()
                        activity2.pushScreen(activity2.serieSelectionScreenHolder)
                    }
                } else {
                    // listener is asserted non-null; the position comes from the adapter's items,
                    // so the section must be one of them.
                    val viewDelegate = presenter.listener!! as EarlyChildhoodHomeView
                    val adapter = viewDelegate.adapter
                    val position = adapter.items.indexOf(section)
                    viewDelegate.recyclerView.smoothScrollToPosition(position)
                }
                return Unit
            }

            3 -> {
                val component = target as ServiceContainer
                // Kinds 3, 6, 7, 8 and 11 each build a new AgeCalculator over a new EventRelay, so
                // no two results share one.
                return ChildProfileHolder(
                    childProfileManager = component.childProfileManager,
                    ageCalculator = AgeCalculator(EventRelay()),
                    translations = component.bralaVikAnalytics,
                )
            }

            // Kind 4: a serie was tapped on early childhood serie selection. A tap on the current
            // serie opens it; a tap on any other serie stops playback and scrolls to it.
            4 -> {
                val presenter = (target as EarlyChildhoodSerieSelectionView).presenter as SerieSelectionPresenter2
                val serieAvailability = argument as ChildhoodSerieModel
                val serie = serieAvailability.serie
                if (presenter.currentSerie == serie) {
                    var seasons = serie.seasons
                    val profile = presenter.childProfile
                    // First filter: seasons rated FROM_7 are dropped when the profile does not
                    // allow that rating.
                    if (!profile.contentAgeRating7Available) {
                        seasons = seasons.filter { it.ageRating != AgeRating.FROM_7 }
                    }
                    val profileId = profile.id
                    val favoriteManager = presenter.favoriteManager
                    // Second filter, only while a favourite section is selected: keeps a season if
                    // the season itself or at least one of its episodes is liked by this profile.
                    if (presenter.childhoodCurrentSectionManager.isFavoriteSelected) {
                        seasons = seasons.filter { season ->
                            val seasonLiked = favoriteManager.isLiked(profileId, SeasonId(season.id))
                            val episodeLiked = season.episodes.any { episode ->
                                favoriteManager.isLiked(profileId, EpisodeId(episode.id))
                            }
                            seasonLiked || episodeLiked
                        }
                    }
                    val user = presenter.authenticationManager.currentUser.value!!
                    // Third filter: keeps a season with at least one free episode, or every season
                    // for a subscribed user; currentUser.value is asserted non-null.
                    seasons = seasons.filter { season ->
                        season.episodes.any { episode ->
                            episode.isFree
                        } || user.isSubscribed
                    }
                    val delegate = presenter.delegate
                    // Example: a serie with 3 seasons, one rated FROM_7 for a profile without that
                    // rating and one with no free episode for an unsubscribed user, leaves exactly
                    // 1 season, so the episode screen opens directly. Zero or several remaining
                    // seasons take the season screen instead.
                    if (seasons.size == 1) {
                        val season = seasons.single()
                        // The season is recorded as opened for this profile before its episodes
                        // are shown.
                        presenter.openedSeasonRepository.openSeason(profileId, season.id)
                        val activity = delegate as EarlyChildhoodZoneActivity
                        val holder = activity.episodeSelectionScreenHolder
                        // The holder stays flagged while the episode screen is filled and shown.
                        holder.inTransition = true
                        // Runs kind 5 synchronously with the activity as target, so the flag is
                        // cleared only after the episode screen is filled and pushed.
                        MeldeTroTaskLambda(5, activity, season).invoke()
                        holder.inTransition = false
                    } else {
                        val activity2 = delegate as EarlyChildhoodZoneActivity
                        val seasonHolder = activity2.seasonSelectionScreenHolder
                        val seasonView = seasonHolder.screenView as EarlyChildhoodSeasonSelectionView
                        // Unlike kind 2, which fills these from a section, this path hides the
                        // title and resets background colour and category id so nothing from an
                        // earlier section carries over.
                        seasonView.titleView.visibility = View.GONE
                        val seasonSelectionPresenter = seasonView.presenter as SeasonSelectionPresenter
                        seasonSelectionPresenter.backgroundColor = 0
                        seasonSelectionPresenter.categoryId = null
                        val seasonItems = seasonSelectionPresenter.seasonItems
                        seasonItems.clear()
                        // The screen is filled from serie.seasons through filterSeasons, not from
                        // the list filtered above, so those three filters only decide which screen
                        // opens.
                        seasonItems.addAll(seasonSelectionPresenter.filterSeasons(serie.seasons))
                        activity2.pushScreen(activity2.seasonSelectionScreenHolder)
                    }
                } else {
                    ((presenter as SerieSelectionPresenter2).metadataPlayer.stop())
                    val listener = presenter.view
                    val availability = presenter.toSerieAvailability(serie)
                    val view = listener!! as EarlyChildhoodSerieSelectionView
                    // The position is found by equality, so it relies on toSerieAvailability
                    // returning an object equal to the one held in the adapter's items.
                    val position = view.adapter.items.indexOf(availability)
                    view.recyclerView.smoothScrollToPosition(position)
                }
                return Unit
            }

            5 -> {
                val activity = target as EarlyChildhoodZoneActivity
                val seasonMetadata = argument as SeasonMetadata
                val episodeSelectionScreenHolder = activity.episodeSelectionScreenHolder
                val screenView = episodeSelectionScreenHolder.screenView as EarlyChildhoodEpisodeSelectionView
                // Kind 5: fills the reused episode screen with the season's episodes, passing 0 as
                // the second argument, then pushes it.
                screenView.applyEpisodes(seasonMetadata, 0)
                activity.pushScreen(activity.episodeSelectionScreenHolder)
                return Unit
            }

            6 -> {
                val component = target as ServiceContainer
                return ProfileSettingsHolder(
                    profileManager = component.childProfileManager,
                    ageCalculator = AgeCalculator(EventRelay()),
                )
            }

            7 -> {
                val factory = target as ServiceContainer
                return AgeSettingsHolder(
                    childProfileManager = factory.childProfileManager,
                    childProfileQualifier = AgeCalculator(EventRelay()),
                )
            }

            8 -> {
                val component = target as ServiceContainer
                return NightModeController(
                    profileManager = component.childProfileManager,
                    ageCalculator = AgeCalculator(EventRelay()),
                )
            }

            9 -> {
                // Kind 9: a category was tapped on middle childhood categories, and it opens in
                // the activity's category details screen.
                val presenter3 = (target as MiddleChildhoodCategoriesFragment).presenter
                val category = argument as Category
                val activity3 = presenter3.router.activity
                val delegate2 = activity3.categoryDetailsPresenter
                val controller = delegate2 as CategoryDetailsPresenter2
                val delegate2Screen = activity3.categoryDetailsScreen
                // Throws IllegalStateException if a screen is still attached, so the details
                // presenter's screen must be cleared before another category opens.
                check(controller.screen == null) { "A screen is already attached." }
                controller.screen = delegate2Screen
                controller.category = category
                // Gathers every episode of every season of every serie. Two series with seasons of
                // 3 and 2 episodes, each 600 long, give nbEpisodes 5 and a total of 3000.
                val episodes = mutableListOf<EpisodeMetadata>()
                category.series.forEach { serie ->
                    val seasonEpisodes = mutableListOf<EpisodeMetadata>()
                    serie.seasons.forEach { season ->
                        seasonEpisodes.addAll(season.episodes)
                    }
                    episodes.addAll(seasonEpisodes)
                }
                var totalDuration = 0
                episodes.forEach { episode: EpisodeMetadata ->
                    totalDuration += episode.duration
                }
                delegate2Screen.setCategory(
                    CategoryDetailsHeaderModel(
                        category = category,
                        nbEpisodes = episodes.size,
                        totalEpisodeDurationInSeconds = totalDuration,
                    ),
                )
                // The series are refreshed after the header is set and before the favourite
                // observer is attached.
                controller.refreshSeries()
                val profileId = controller.childProfile.id
                // Attached with observeForever each time a category opens.
                controller.favoriteManager.getEpisodeState(profileId).observeForever(controller.favoriteObserver)
                activity3.categoryDetailsScreenView.visibility = View.VISIBLE
                val categoryId = category.id
                // Uses the same "category_favorite" id test as kind 2.
                presenter3.currentSectionManager.isFavoriteSelected =
                    categoryId == "category_favorite"
                val analytics = presenter3.eventSender
                // The analytics event carries only the category id under the key category_id.
                val data = JSONObject()
                data.put("category_id", categoryId)
                analytics.appEventLogger.sendEvent("children_zone_categories_selected", data)
                return Unit
            }

            10 -> {
                // Kind 10, reached through the secondary constructor: the scope's router and
                // categories view are cast to the types CategoryScreenDependencies needs.
                val argument4 = this.argument as MiddleChildhoodZoneScope
                val viewHandler = argument4.router as MeldeTroViewHandler
                val fragment = argument4.categoriesView.value as CategoryFragment
                val component = target as ServiceContainer
                return CategoryScreenDependencies(
                    router = viewHandler,
                    categoryRepository = fragment,
                    currentSectionManager = component.currentSectionManager,
                    eventSender = component.bralaVikAnalytics,
                )
            }

            11 -> {
                val component = target as ServiceContainer
                return ChildProfileSettings(
                    profileManager = component.childProfileManager,
                    ageCalculator = AgeCalculator(EventRelay()),
                )
            }

            12 -> {
                // Kind 12: a serie was tapped on middle childhood category details.
                val controller = (target as MiddleChildhoodCategoryDetailsView).presenter as CategoryDetailsPresenter2
                val serie = argument as SerieMetadata
                val seasonCount = serie.seasons.size
                val viewHandler = controller.router
                // A serie with exactly one season skips the serie screen and opens that season
                // with source CATEGORIES_MIDDLE; zero or several seasons open the serie details.
                if (seasonCount == 1) {
                    viewHandler.showSeasonDetails(serie.seasons.single(), ContentSource.CATEGORIES_MIDDLE)
                } else {
                    viewHandler.showSerieDetails(serie)
                }
                return Unit
            }

            else -> {
                // Any other kind: a promoted season was tapped on the middle childhood home. The
                // same source is logged with the season id and then passed to showSeasonDetails,
                // so the log always comes before navigation.
                val presenter2 = (target as MiddleChildhoodHomeFragment).presenter
                val season = argument as SeasonMetadata
                val seasonId = season.id
                val screenName = ContentSource.CATALOG_MIDDLE_PROMOTED_SEASON
                presenter2.eventSender.logAlbumSelected(seasonId, screenName)
                (presenter2.delegate.target as MeldeTroViewHandler).showSeasonDetails(season, screenName)
                return Unit
            }
        }
    }
}
