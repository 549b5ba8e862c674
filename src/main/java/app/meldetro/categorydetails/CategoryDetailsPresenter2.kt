/*
 * Presents a category's series to the current child profile and tears the screen down.
 * refreshSeries needs screen and category to be set first. It narrows the series by the profile's
 * age setting and blocked list, then hands them to the screen. detach stops the favorites
 * observer, clears screen and hides the view.
 */
package app.meldetro.categorydetails

import android.view.View
import category.Category
import jaltadex.ContentBlockedManager
import app.meldetro.MeldeTroAccessCallbacks
import app.meldetro.MeldeTroViewHandler
import app.episode.LikedContentManager
import app.observers.SwitchingObserver
import app.profile.ChildProfile
import app.profile.ChildProfileManager
import rating.AgeRating
import app.series.SerieMetadata

class CategoryDetailsPresenter2(
    val delegate: MeldeTroAccessCallbacks,
    val router: MeldeTroViewHandler,
    childProfileManager: ChildProfileManager,
    val favoriteManager: LikedContentManager,
    val blockedManager: ContentBlockedManager
) : CategoryDetailsPresenter {

    /**
     * Read once at construction; the cast fails unless the current profile is a ChildProfile.
     */
    val childProfile: ChildProfile =
        childProfileManager.currentProfile.getValue() as ChildProfile

    lateinit var category: Category
    var screen: CategoryDetailsScreen? = null
    /**
     * This is the observer that detach removes from the favorites state of the child profile.
     */
    val favoriteObserver: SwitchingObserver = SwitchingObserver(this, 19);

    override fun closeCategoryDetails() = detach()

    // Detaches the activity's category details screen, stops observing the favorites and hides the screen view.
    fun detach() {
        val activity = this.delegate.activity
        val presenter = activity.categoryDetailsPresenter
        val screen = activity.categoryDetailsScreen
        val firstScreen =
                (presenter as CategoryDetailsPresenter2).screen
        // detach works on the presenter the activity holds, which need not be this one, and only
        // if that presenter's screen is the activity's attached screen.
        if (firstScreen != screen) {
            throw IllegalStateException("Cannot detach a screen that is not attached.")
        } else {
            val favoriteId = presenter.childProfile.id;
            presenter.favoriteManager.getEpisodeState(favoriteId).removeObserver(presenter.favoriteObserver)
            presenter.screen = null
            val view = activity.categoryDetailsScreenView
            view.visibility = View.INVISIBLE
        }
    }

    fun refreshSeries() {
        val screen = this.screen!!
        val category: Category = this.category;

        // Filter series based on 7 years flag.
        val profile = this.childProfile
        var series: List<SerieMetadata> = category.series
        if (!profile.contentAgeRating7Available) {
            series = series
                    .filter { serie -> serie.ageRating != AgeRating.FROM_7 }
        }

        // Filter blocked series.
        val blockedSerieIds =
            blockedManager.observeBlockedSerieIds(profile.id).getValue()!! as List<String>;
        // The blocked ids must already have a value, or the !! above throws. Example: three
        // series, one rated FROM_7 on a profile without the flag and one blocked, leave one series
        // for the screen.
        val serie = series.filter { !blockedSerieIds.contains(it.id) }
        screen.setSeries(serie)
    }
}
