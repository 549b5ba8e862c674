package app.meldetro.categorydetails

/**
 * The presenter of the middle childhood category details screen.
 */
interface CategoryDetailsPresenter {
    /** Back from the category details: detaches and hides the screen. */
    fun closeCategoryDetails()
}
