package episodeselection

/**
 * The zone that shows the episode selection screen.
 */
interface EpisodeSelectionCallbacks
