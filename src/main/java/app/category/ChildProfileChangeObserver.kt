package app.category

import androidx.lifecycle.Observer
import jaltadex.ContentBlockedManager
import app.profile.ChildProfile

/**
 * The [Observer] to listen [ChildProfile] change in order to trigger categories updated from
 *  the [CategoryRepository].
 */
class ChildProfileChangeObserver(
        val categoryRepository: CachedCategoryRepository,
        val contentBlockedManager: ContentBlockedManager
) : Observer<Any> {

    override fun onChanged(childProfile: Any) {
        // Any value that is not a ChildProfile throws ClassCastException.
        childProfile as ChildProfile
        val r = categoryRepository
        // Detaching first keeps the observer on one profile's seasons; on the first change nothing
        // is removed.
        r.observedLiveData?.removeObserver(r.categoriesObserver)

        r.observedLiveData = contentBlockedManager.observeBlockedSerieIds(childProfile.id)
        // Not tied to a lifecycle; it stays until the next profile change removes it.
        r.observedLiveData!!.observeForever(r.categoriesObserver)
    }
}
