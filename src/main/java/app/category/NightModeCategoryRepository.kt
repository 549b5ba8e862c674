/*
 * Wraps another repository and, while the current profile is in night mode, hides the categories
 * that are not night-mode compatible.
 */
package app.category

import app.profile.ChildProfileManager
import category.Category
import nightmode.NightModeManager

/**
 * A [CategoryRepository] that filters out [Category] instances incompatible with night mode.
 */
class NightModeCategoryRepository(
        categoryRepository: CachedCategoryRepository,
        val childProfileManager: ChildProfileManager,
        val nightModeManager: NightModeManager
) : CategoryRepository {

    val delegate: CategoryRepository = categoryRepository

    override fun getCategories(): MutableList<Category> {
        // Outside night mode this returns the delegate's own list. In night mode it returns a new
        // filtered copy, so three categories with one compatible give a one-element list.
        var categories = delegate.getCategories()
        if (nightModeManager.isNightMode(childProfileManager.currentProfile.value)) {
            categories = categories.filter { category -> category.nightModeCompatible }.toMutableList()
        }
        return categories
    }
}
