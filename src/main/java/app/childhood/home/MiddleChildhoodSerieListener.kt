/*
 * Single-method callback, usable as a lambda, taking the clicked LockableSerie.
 */
package app.childhood.home

import season.LockableSerie

/** Told when a series card of a middle childhood home row is clicked. */
fun interface MiddleChildhoodSerieListener {
    fun onSerieClicked(serie: LockableSerie)
}
