/*
 * The presenter's one call into the details screen, toggling the favorite preview.
 */
package ui.seasons

/**
 * The middle childhood serie details screen as its presenter sees it.
 */
interface SerieDetailsContract {
    fun setPreviewStatus(showFavorite: Boolean)
}
