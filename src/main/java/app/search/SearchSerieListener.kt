/*
 * A single-method interface, so a lambda given the tapped SerieMetadata implements it.
 */
package app.search

import app.series.SerieMetadata

/** Told when a serie row of the search results is tapped. */
fun interface SearchSerieListener {
    fun onSerieTapped(serie: SerieMetadata)
}
