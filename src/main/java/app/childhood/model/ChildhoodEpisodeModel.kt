/*
 * Pairs a lockable episode with its favourite, new and read flags and nullable resume information.
 */
package app.childhood.model

import episodes.LockableEpisode

data class ChildhoodEpisodeModel(
    val lockableEpisode: LockableEpisode,
    val isFavorite: Boolean,
    val isNew: Boolean,
    val hasBeenRead: Boolean,
    val resumeInfo: ResumeInfo?
)
