/*
 * Builds one parent zone object per call, choosing it by type, from the services held in the
 * session controller's first value. Nothing is cached, so each invoke returns a new object with
 * new inner helpers.
 */
package search

import app.di.ServiceContainer
import app.parentzone.home.HomeFeedManager
import app.parentzone.presenter.ParentZonePresenter
import app.resume.ResumeEpisodeTracker
import app.search.SearchRepositoryHolder
import app.session.SessionController
import promotion.EarlyChildhoodSectionListener

/**
 * Builds the parent zone's objects for a kind 14 [SessionController]: 0 the search repositories,
 * 1 the parent zone presenter, 2 the library feed manager.
 */
class SearchSeasonsFactory(val scope: SessionController, val type: Int) : () -> Any {

    override fun invoke(): Any {
        // Throws ClassCastException if scope.first is not a ServiceContainer, before type is even
        // checked.
        val appScope = scope.first as ServiceContainer
        // Any type other than 0 and 1, for example 2 or -1, builds the home feed manager.
        return when (type) {
            0 -> SearchRepositoryHolder(appScope.seasonRepository, appScope.serieRepository)
            // The cast of resumeEpisodeTracker throws if the container holds another
            // implementation.
            1 -> ParentZonePresenter(
                appScope.authSessionController,
                appScope.childProfileManager,
                appScope.meldeTroLimitTimerManager,
                appScope.resumeEpisodeTracker as ResumeEpisodeTracker,
                appScope.resumeEpisodeRepository,
                appScope.bralaVikAnalytics
            )
            else -> HomeFeedManager(
                appScope.catalogManager,
                appScope.childProfileManager,
                appScope.ageCalculator,
                appScope.jaltaDexManager,
                appScope.likedContentManager,
                EarlyChildhoodSectionListener(appScope.catalogManager),
                appScope.playHistoryRepository,
                appScope.stringManager,
                appScope.seasonRepository,
                appScope.serieRepository
            )
        }
    }
}
