/*
 * Holds a saved episode, its display title and millisecond position.
 */
package app.resume

import episodes.EpisodeMetadata

data class ResumeEpisode(val episode: EpisodeMetadata, val title: String, val currentPositionInMs: Int)
