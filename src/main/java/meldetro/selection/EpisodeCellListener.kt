package meldetro.selection

/**
 * Listener type of an early childhood episode cell. The cell's click listener reaches the holder
 * through it, so it carries no method of its own.
 */
interface EpisodeCellListener
