package meldetro.selection

/**
 * The episode selection screen as its presenter sees it.
 */
interface EpisodeSelectionContract
