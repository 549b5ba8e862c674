package meldetro.seasondetails

/**
 * The presenter of the middle childhood season details screen.
 */
interface SeasonDetailsPresenter {
    /** Back from the season details: detaches and hides the screen. */
    fun closeCategoryDetails()

    /** The header's link to every season of the serie. */
    fun onAboutThisSeasonPressed()
}
