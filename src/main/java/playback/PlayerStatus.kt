/*
 * The lifecycle states of Player, as set by its load, play, pause and release methods and by its
 * completion handling.
 */
package playback

/**
 * State of the episode player. PREPARED is also the state of a paused player.
 */
enum class PlayerStatus {
    EPISODE_NOT_SET,
    PREPARING,
    PREPARED,
    PREPARE_FAILED,
    PLAYING,
    RELEASED;

    /** True while the player plays or is about to play. */
    fun isActive(): Boolean = this == PREPARING || this == PLAYING
}
