package app.season.presenter

/**
 * Receives the taps of an episode row of the season details screen.
 */
interface EpisodeRowListener
