/*
 * fetchCategories defaults to returning getCategories, so an implementer only has to supply the
 * mutable list.
 */
package app.category

import category.Category

/** The categories of the child category feed. */
interface CategoryRepository {
    fun getCategories(): MutableList<Category>

    fun fetchCategories(): List<Category> = getCategories()
}
