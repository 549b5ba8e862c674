/*
 * Gathers what the middle childhood zone needs: the app ServiceContainer plus the view handlers
 * and callbacks supplied by the zone's screens. Each presenter or repository is a Kotlin Lazy that
 * is built from these on the first read of value and then reused. Every builder takes its shared
 * managers and repositories from the same serviceContainer. The three handler sets stay apart: the
 * main ones feed the zone, timer, category, series and player presenters, while the season-details
 * ones feed season details, and its access callbacks also feed category details. Nothing is built
 * until it is read.
 */
package app.child.screens

import app.di.ServiceContainer
import app.meldetro.MeldeTroAccessCallbacks
import app.meldetro.MeldeTroPlayerCallbacks
import app.meldetro.MeldeTroPresenter
import app.meldetro.MeldeTroViewHandler
import app.meldetro.categorydetails.CategoryDetailsPresenter2
import app.meldetro.timer.RalraLorPresenter
import app.meldetro.wiring.MeldeTroTaskLambda
import app.category.CachedCategoryRepository
import app.category.FeedCategoryRepository
import app.category.NightModeCategoryRepository
import nightmode.NightModeManager
import app.parentzone.access.ParentAccessPresenter
import episodes.EpisodeMetadata
import meldetro.seasondetails.SeasonDetailsPresenterImpl
import playercontrols.PlayerPresenter2
import ui.seasons.SerieDetailsPresenter2

/**
 * The presenters of the middle childhood zone, each built on first use. [initialEpisode] is played
 * at [initialRelativePosition] when the zone opens.
 */
class MiddleChildhoodZoneScope(
    scope: ServiceContainer,
    val viewHandler: MeldeTroViewHandler,
    val playerCallbacks: MeldeTroPlayerCallbacks,
    val accessCallbacks: MeldeTroAccessCallbacks,
    val seasonDetailsViewHandler: MeldeTroViewHandler,
    val seasonDetailsPlayerCallbacks: MeldeTroPlayerCallbacks,
    val seasonDetailsAccessCallbacks: MeldeTroAccessCallbacks,
    val playerViewHandler: MeldeTroViewHandler,
    val initialEpisode: EpisodeMetadata?,
    val initialRelativePosition: Float,
) {
    /**
     * Public name for the constructor's scope; every builder below reads its dependencies through
     * it.
     */
    val serviceContainer: ServiceContainer = scope

    /**
     * This is simply viewHandler, so seasonDetailsViewHandler and playerViewHandler cannot be
     * reached through it.
     */
    val router: MeldeTroViewHandler get() = viewHandler

    /**
     * A getter, not a stored value: each read asks the profile manager, so a presenter gets the
     * profile that is current when its lazy first runs, not when the scope is made.
     */
    private val childProfileId: String
        get() = serviceContainer.childProfileManager.currentProfile.value.id

    /**
     * Kotlin lazy is synchronized by default, so two first reads at the same time still build only
     * one presenter.
     */
    val meldeTroPresenter = lazy {
        // initialEpisode and initialRelativePosition go only to this presenter; no other builder
        // sees them.
        MeldeTroPresenter(
            serviceContainer.childProfileManager,
            serviceContainer.meldeTroLimitTimerManager,
            viewHandler,
            serviceContainer.player,
            initialEpisode,
            initialRelativePosition,
            serviceContainer.seasonRepository
        )
    }

    /** The categories of the categories tab, without those hidden in night mode. */
    val categoriesView = lazy {
        // Three layers, from the inside out: FeedCategoryRepository produces the categories,
        // CachedCategoryRepository wraps it with jaltaDexManager, and NightModeCategoryRepository
        // filters the result with a NightModeManager built here from timeManager, one per scope.
        NightModeCategoryRepository(
            CachedCategoryRepository(
                FeedCategoryRepository(
                    serviceContainer.application,
                    serviceContainer.catalogManager,
                    serviceContainer.seasonRepository,
                    serviceContainer.serieRepository,
                    serviceContainer.childProfileManager,
                    serviceContainer.ageCalculator
                ),
                serviceContainer.jaltaDexManager,
                serviceContainer.childProfileManager
            ),
            serviceContainer.childProfileManager,
            NightModeManager(serviceContainer.timeManager)
        )
    }

    val parentAccessPresenter = lazy {
        // MeldeTroTaskLambda kind 0 builds the presenter from the container and accessCallbacks;
        // if that kind returns another type, the cast throws ClassCastException on the first read.
        MeldeTroTaskLambda(0, serviceContainer, accessCallbacks).invoke() as ParentAccessPresenter
    }

    val ralraLorPresenter = lazy {
        RalraLorPresenter(
            serviceContainer.childProfileManager,
            serviceContainer.meldeTroLimitTimerManager,
            serviceContainer.bralaVikAnalytics,
            viewHandler
        )
    }

    /**
     * childProfileId is read when this presenter is first built, so a later profile change does
     * not reach an already built presenter.
     */
    val seasonDetailsPresenter = lazy {
        SeasonDetailsPresenterImpl(
            seasonDetailsPlayerCallbacks,
            seasonDetailsViewHandler,
            serviceContainer.bralaVikAnalytics,
            serviceContainer.episodeAccessChecker,
            serviceContainer.serieRepository,
            serviceContainer.likedContentManager,
            serviceContainer.childProfileManager,
            serviceContainer.playerHistory,
            serviceContainer.resumeEpisodeRepository,
            serviceContainer.mostListenedContentManager,
            childProfileId
        )
    }

    /**
     * Takes the season-details access callbacks but the main viewHandler, so this presenter uses
     * both sets.
     */
    val categoryDetailsPresenter = lazy {
        CategoryDetailsPresenter2(
            seasonDetailsAccessCallbacks,
            viewHandler,
            serviceContainer.childProfileManager,
            serviceContainer.likedContentManager,
            serviceContainer.jaltaDexManager
        )
    }

    /**
     * viewHandler is passed as both of the first two arguments, so a single handler fills both
     * roles.
     */
    val serieDetailsPresenter = lazy {
        SerieDetailsPresenter2(
            viewHandler,
            viewHandler,
            serviceContainer.bralaVikAnalytics,
            serviceContainer.authSessionController,
            serviceContainer.likedContentManager,
            serviceContainer.childProfileManager,
            serviceContainer.openedSeasonRepository,
            serviceContainer.mostListenedContentManager,
            childProfileId
        )
    }

    /**
     * playerViewHandler reaches only this presenter.
     */
    val playerPresenter = lazy {
        PlayerPresenter2(
            playerCallbacks,
            serviceContainer.meldeTroLimitTimerManager,
            playerViewHandler,
            serviceContainer.player,
            serviceContainer.childProfileManager,
            serviceContainer.seasonRepository,
            serviceContainer.serieRepository,
            serviceContainer.currentSectionManager,
            true
        )
    }
}
