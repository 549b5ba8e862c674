/*
 * Flat record of one listening event: listener, subscription and content ids, tick index and
 * timing, with play-head and generation times as both text and Long.
 */
package listening

data class ListeningEventPayload(
    val appVersion: String,
    val eventId: String,
    val subscriptionType: String,
    val freeTrial: Boolean,
    val parentId: String,
    val listenerId: String,
    val listenerCategory: String,
    val episodeId: String,
    val contentId: String,
    val listeningId: String,
    val playHeadAt: String,
    val playHeadAtTs: Long,
    val index: Long,
    val generatedAt: String,
    val generatedAtTs: Long,
    val offline: Boolean,
    val tickDelay: Long,
    val tickDelta: Long
)
