package episodes

/** A wrapper for an episode that keeps track if it is locked or not. */
data class LockableEpisode(
    val metadata: EpisodeMetadata,
    val isLocked: Boolean,
)
