/*
 * A screen-bound presenter contract: attach and detach bracket its use of a SerieSelectionScreen.
 */
package app.meldetro.adapter

import app.player.MetadataPlayer

/**
 * The presenter of the early childhood serie carousel.
 */
interface SerieSelectionPresenter {
    val metadataPlayer: MetadataPlayer

    fun showSeries()

    fun attach(screen: SerieSelectionScreen)

    fun detach(screen: SerieSelectionScreen)
}
