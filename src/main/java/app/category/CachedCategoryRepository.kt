package app.category

import androidx.lifecycle.LiveData
import jaltadex.ContentBlockedManager
import app.observers.SwitchingObserver
import app.profile.ChildProfileManager
import category.Category

/**
 * A [CategoryRepository] holding [Category] instances. Whenever the default child profile
 * changes, [categoriesObserver] is moved to the seasons observed for that profile.
 */
class CachedCategoryRepository(
        val categoryRepository: app.category.FeedCategoryRepository,
        contentBlockedManager: ContentBlockedManager,
        childProfileManager: ChildProfileManager
) : CategoryRepository {

    val delegate: CategoryRepository = categoryRepository

    /**
     * getCategories hands out this list itself, so changes made by callers persist here.
     */
    internal val categories = mutableListOf<Category>()
    var observedLiveData: LiveData<*>? = null

    val categoriesObserver = SwitchingObserver(this, 17)

    /**
     * Must follow the fields above: observeForever delivers a value already set at once, and the
     * observer reads observedLiveData and categoriesObserver.
     */
    init {
        val childProfileObserver = ChildProfileChangeObserver(this@CachedCategoryRepository,
                contentBlockedManager)
        childProfileManager.currentProfile.observeForever(childProfileObserver)
    }

    override fun getCategories(): MutableList<Category> {
        return categories
    }
}
