/*
 * Implementers receive the tapped series as a LockableSerie.
 */
package home

import season.LockableSerie

/** Told when a series card inside a middle childhood home section is tapped. */
interface SectionListener {
    fun onSerieClicked(serie: LockableSerie)
}
