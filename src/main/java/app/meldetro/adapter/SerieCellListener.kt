/*
 * One callback per tap, carrying the serie of the tapped cell.
 */
package app.meldetro.adapter

import app.series.SerieMetadata

/**
 * Listener of a serie cell of the early childhood serie selection.
 */
interface SerieCellListener {
    fun onCellClick(serie: SerieMetadata)
}
