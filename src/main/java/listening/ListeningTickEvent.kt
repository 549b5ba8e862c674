/*
 * One periodic tick in a session, numbered by tickIndex, with the same ids, timing and position
 * fields as the start event.
 */
package listening

data class ListeningTickEvent(
        val id: String,
        val sessionId: String,
        val tickIndex: Long,
        val episodeId: String,
        val tickDelay: Long,
        val tickDelta: Long,
        val playHeadTimeInMillis: Long,
        val generatedTimeInMillis: Long
)
