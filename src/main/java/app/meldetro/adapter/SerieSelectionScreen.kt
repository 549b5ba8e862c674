/*
 * Two view calls: one replaces the carousel's series, the other scrolls it to a position.
 */
package app.meldetro.adapter

import app.childhood.model.ChildhoodSerieModel

/**
 * The early childhood serie carousel as its presenter sees it.
 */
interface SerieSelectionScreen {
    fun setSeries(series: List<ChildhoodSerieModel>)

    fun scrollToPosition(position: Int)
}
