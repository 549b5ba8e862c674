/*
 * Declares no methods; HeaderListener is another name for the same interface.
 */
package meldetro.seasondetails

/**
 * Listener of the season details header. The header click handler casts it back to the
 * ListenerProxy that holds the season details view.
 */
interface SeasonDetailsHeaderListener

typealias HeaderListener = SeasonDetailsHeaderListener
