package listening

/** Follows the listening of a player and reports it through a [ListeningTracker]. */
interface ListeningCallback
