/*
 * Marks a session's start with its ids, tick timing, play-head position and creation time.
 */
package listening

data class ListeningStartEvent(
    val id: String,
    val sessionId: String,
    val episodeId: String,
    val tickDelay: Long,
    val tickDelta: Long,
    val playHeadTimeInMillis: Long,
    val generatedTimeInMillis: Long
)
