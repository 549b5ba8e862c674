/*
 * Declares no methods; RowListener is another name for the same interface.
 */
package meldetro.seasondetails

/**
 * Listener of the episode rows of the season details list. The row click handler casts it back to
 * the PagerController that posts the episode click.
 */
interface SeasonDetailsRowListener

typealias RowListener = SeasonDetailsRowListener
