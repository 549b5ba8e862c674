/*
 * Builds each presenter of the early childhood zone from the shared ServiceContainer and the
 * screen callbacks passed in. Every property is a Kotlin Lazy, so nothing is constructed until its
 * value is first read, and later reads return the same instance. The default lazy mode is
 * synchronized, so two threads reading at once still get one presenter. The presenters do not
 * receive one another, so they share state only through the container's managers, such as
 * childProfileManager and metadataPlayer.
 */
package app.child.screens

import app.di.ServiceContainer
import app.meldetro.adapter.ScreenListener
import app.meldetro.adapter.SerieSelectionPresenter2
import app.meldetro.timer.RalraLorDelegate
import app.meldetro.timer.RalraLorPresenter
import app.meldetro.wiring.MeldeTroTaskLambda
import app.parentzone.access.ParentAccessPresenter
import app.parentzone.access.ParentZoneAccessNavigator
import app.player.SamplePlayerBinder
import episodes.EpisodeMetadata
import ixravio.EarlyChildhoodHomeController
import ixravio.EarlyChildhoodHomeRepository
import nightmode.NightModeManager
import episodeselection.EpisodeSelectionCallbacks
import meldetro.seasonselection.ScreenCallbacks
import meldetro.seasonselection.SeasonSelectionPresenter
import meldetro.selection.EpisodeSelectionPresenter
import playercontrols.PlayerControlsCallbacks
import playercontrols.PlayerPresenter2

/**
 * The presenters of the early childhood zone, each built on first use. [episode] is played at
 * [relativePosition] when the zone starts.
 */
class EarlyChildhoodZoneScope(
    val serviceContainer: ServiceContainer,
    val zoneScreenCallbacks: ZoneScreenCallbacks,
    val screenCallbacks: ScreenCallbacks,
    val episodeSelectionCallbacks: EpisodeSelectionCallbacks,
    val screenListener: ScreenListener,
    val playerDelegate: PlayerControlsCallbacks,
    val accessNavigator: ParentZoneAccessNavigator,
    val ralraLorDelegate: RalraLorDelegate,
    val episode: EpisodeMetadata?,
    val relativePosition: Float,
) {
    /**
     * The starting episode and position go only to this presenter, so none of the others receive
     * them. The episode may be null.
     */
    val presenter = lazy {
        ZonePresenter(
            serviceContainer.childProfileManager,
            serviceContainer.meldeTroLimitTimerManager,
            serviceContainer.seasonRepository,
            serviceContainer.player,
            episode,
            relativePosition
        )
    }

    /**
     * The home repository and its NightModeManager are created inside this lazy, so each scope
     * gets its own. The current profile id is read when the home presenter is first read, not when
     * the scope is built. remoteConfig must implement SamplePlayerBinder, or the first read throws
     * ClassCastException.
     */
    val homePresenter = lazy {
        EarlyChildhoodHomeController(
            serviceContainer.childProfileManager,
            serviceContainer.currentSectionManager,
            serviceContainer.remoteConfig as SamplePlayerBinder,
            EarlyChildhoodHomeRepository(
                serviceContainer.authSessionController,
                serviceContainer.catalogManager,
                serviceContainer.childProfileManager,
                serviceContainer.jaltaDexManager,
                serviceContainer.likedContentManager,
                NightModeManager(serviceContainer.timeManager),
                serviceContainer.seasonRepository,
                serviceContainer.serieRepository,
                serviceContainer.stringManager,
                serviceContainer.childProfileManager.currentProfile.value.id
            ),
            serviceContainer.metadataPlayer,
            zoneScreenCallbacks
        )
    }

    /**
     * Takes screenCallbacks, while the episode selection presenter below takes
     * episodeSelectionCallbacks, so each of these two presenters reports back through its own
     * callback object.
     */
    val seasonPresenter = lazy {
        SeasonSelectionPresenter(
            serviceContainer.authSessionController,
            serviceContainer.childProfileManager,
            serviceContainer.jaltaDexManager,
            serviceContainer.bralaVikAnalytics,
            serviceContainer.likedContentManager,
            serviceContainer.metadataPlayer,
            serviceContainer.mostListenedContentManager,
            serviceContainer.openedSeasonRepository,
            serviceContainer.seasonRepository,
            screenCallbacks
        )
    }

    val serieSelectionPresenter = lazy {
        SerieSelectionPresenter2(
            serviceContainer.childProfileManager,
            serviceContainer.authSessionController,
            serviceContainer.metadataPlayer,
            serviceContainer.openedSeasonRepository,
            serviceContainer.currentSectionManager,
            serviceContainer.likedContentManager,
            screenListener
        )
    }

    /**
     * Has the most dependencies in this scope, including access checking, player history and
     * resume data, and all of them are read from the container when it is first built.
     */
    val episodePresenter = lazy {
        EpisodeSelectionPresenter(
            serviceContainer.seasonRepository,
            serviceContainer.authSessionController,
            serviceContainer.bralaVikAnalytics,
            serviceContainer.metadataPlayer,
            serviceContainer.likedContentManager,
            serviceContainer.childProfileManager,
            serviceContainer.episodeAccessChecker,
            serviceContainer.playerHistory,
            serviceContainer.resumeEpisodeRepository,
            serviceContainer.mostListenedContentManager,
            serviceContainer.currentSectionManager,
            episodeSelectionCallbacks
        )
    }

    /**
     * zoneScreenCallbacks is shared with the home presenter, so both report through the same
     * callback object. The final argument is passed as false.
     */
    val playerPresenter = lazy {
        PlayerPresenter2(
            playerDelegate,
            serviceContainer.meldeTroLimitTimerManager,
            zoneScreenCallbacks,
            serviceContainer.player,
            serviceContainer.childProfileManager,
            serviceContainer.seasonRepository,
            serviceContainer.serieRepository,
            serviceContainer.currentSectionManager,
            false
        )
    }

    /**
     * Built through MeldeTroTaskLambda with mode 0 instead of a constructor. The result is cast,
     * so a lambda that returns another type fails on first read.
     */
    val parentAccessPresenter = lazy {
        MeldeTroTaskLambda(0, serviceContainer, accessNavigator).invoke() as ParentAccessPresenter
    }

    /**
     * Shares the same meldeTroLimitTimerManager instance with ZonePresenter and PlayerPresenter2,
     * since all three read it from one container.
     */
    val ralraLorPresenter = lazy {
        RalraLorPresenter(
            serviceContainer.childProfileManager,
            serviceContainer.meldeTroLimitTimerManager,
            serviceContainer.bralaVikAnalytics,
            ralraLorDelegate
        )
    }
}
