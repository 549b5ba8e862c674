/*
 * Builds listening-analytics payloads for start and tick events, queues them in memory and posts
 * each queue to its endpoint, keeping unsent payloads in the storage files. A stable parent id and
 * one listener id per child profile are kept in preferences and loaded at construction, while
 * stored payloads are reloaded on the worker handler. The event methods post their work to that
 * handler, so building, queuing and flushing for events run there in posting order. Each flush
 * sends the whole queue, clears it only on success and then rewrites the matching file.
 */
package listening

import android.content.Context
import android.os.Handler
import android.util.Log
import app.auth.AuthSessionController
import app.listening.ListeningEventApi
import app.listening.ListeningEventSender
import app.pager3.Content
import app.pager3.ContentDownloadManager
import app.pager3.ContentType
import app.pager3.LocationType as Location
import app.profile.AgeCalculator
import app.profile.ChildProfileManager
import season.SeasonRepository
import com.bumptech.glide.f_2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class ListeningTracker(
    private val authenticationManager: AuthSessionController,
    private val childProfileManager: ChildProfileManager,
    private val childProfileQualifier: AgeCalculator,
    private val contentManager: ContentDownloadManager,
    private val context: Context,
    private val eventSender: ListeningEventSender,
    private val seasonRepository: SeasonRepository,
    private val storage: ListeningEventStorage,
    val workerHandler: Handler,
) {
    /**
     * Fixing the zone to UTC is what makes the literal Z in the pattern correct; for example 0 ms
     * formats as 1970-01-01T00:00:00.000Z.
     */
    private val dateFormat = SimpleDateFormat(ISO_DATE_PATTERN, Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    /**
     * These queues hold payloads not yet accepted by postEvent. They grow in the posted event work
     * and are emptied only by a successful flush.
     */
    private val startPayloads = mutableListOf<JSONObject>()
    private val tickPayloads = mutableListOf<JSONObject>()
    /**
     * Created on first run and read back from preferences afterwards, so it stays the same until
     * the preference store is cleared.
     */
    private val parentId: String

    // Key : child profile id, Value : ListenerId
    private val listenerIdMap: MutableMap<String, String>

    init {
        val storedId = storage.preferences.getString(KEY_PARENT_ID, null)
        if (storedId == null) {
            parentId = UUID.randomUUID().toString()
            storage.preferences.edit().putString(KEY_PARENT_ID, parentId).apply()
        } else {
            parentId = storedId
        }

        // The map is stored as a JSON array of key/value objects, the same shape
        // getOrCreateListenerId writes. With no stored string the map is empty, and a malformed
        // string makes the constructor throw JSONException.
        val listenerIdMapString = storage.preferences.getString(KEY_LISTENER_ID_MAP, null)
        val listenerIdMap: Map<String, String> = listenerIdMapString?.let {
            // A linked map keeps the stored order, so later rewrites list profiles in the order
            // their ids were first created.
            val parsedMap: LinkedHashMap<String, String> = linkedMapOf()
            val jsonMapArray = JSONArray(it)
            for (index in 0 until jsonMapArray.length()) {
                jsonMapArray.getJSONObject(index).apply {
                    parsedMap[getString("key")] = getString("value")
                }
            }
            parsedMap
        } ?: emptyMap()
        this.listenerIdMap = listenerIdMap.toMutableMap()
        // The handler runs posts in order, so stored payloads are in the queues before any event
        // posted after construction is added.
        workerHandler.post {
            // Read stored start events. (if exists)
            startPayloads += storage.readEventPayloads(storage.startPayloadFile)

            // Read stored tick events. (if exists)
            tickPayloads += storage.readEventPayloads(storage.tickPayloadFile)
        }
    }

    /**
     * Tags the episode by where its audio is found locally. For episode id 42, bundled assets give
     * embedded_42, a cached file gives distant_42, and no local copy gives error.
     */
    fun prefixSource(episodeId: String): String {
        val tempContent = Content(episodeId, ContentType.EPISODE_TRACK, seasonRepository.getEpisode(episodeId).audioUrl)
        val actualContent = contentManager.findLocalContent(tempContent) ?: return ERROR
        return when (actualContent.location) {
            Location.LOCAL_ASSETS -> "embedded_$episodeId"
            Location.CACHE_FILE -> "distant_$episodeId"
        }
    }

    /**
     * Returns the current profile's listener id, creating a random one on first use. After each
     * creation the whole map is persisted, so every profile keeps its id across launches.
     */
    fun getOrCreateListenerId(): String {
        val defaultProfile = childProfileManager.currentProfile.value
        return if (listenerIdMap.containsKey(defaultProfile.id)) {
            listenerIdMap.getValue(defaultProfile.id)
        } else {
            val listenerId = UUID.randomUUID().toString()
            listenerIdMap[defaultProfile.id] = listenerId
            storage.preferences.edit().putString(KEY_LISTENER_ID_MAP, JSONArray().run {
                for ((key, value) in listenerIdMap) {
                    put(JSONObject().apply {
                        put(KEY, key)
                        put(KEY_VALUE, value)
                    })
                }; toString()
            }).apply()
            listenerId
        }
    }

    /**
     * Queues the start event of a listening session on the worker handler, then sends the queue.
     */
    fun onListeningStart(event: ListeningStartEvent) {
        // Start events always carry index 0, while ticks carry their own tick index.
        workerHandler.post {
            startPayloads += buildPayload(
                eventId = event.id,
                sessionId = event.sessionId,
                episodeId = event.episodeId,
                index = 0L,
                tickDelay = event.tickDelay,
                tickDelta = event.tickDelta,
                playHeadTimeInMillis = event.playHeadTimeInMillis,
                generatedTimeInMillis = event.generatedTimeInMillis,
            )
            // Flushing right after queuing means each new event also retries any payloads left by
            // earlier failures or reloaded from disk.
            flushStartPayloads()
        }
    }

    /**
     * Queues one tick of a listening session on the worker handler, then sends the queue.
     */
    fun onListeningTick(event: ListeningTickEvent) {
        workerHandler.post {
            tickPayloads += buildPayload(
                eventId = event.id,
                sessionId = event.sessionId,
                episodeId = event.episodeId,
                index = event.tickIndex,
                tickDelay = event.tickDelay,
                tickDelta = event.tickDelta,
                playHeadTimeInMillis = event.playHeadTimeInMillis,
                generatedTimeInMillis = event.generatedTimeInMillis,
            )
            flushTickPayloads()
        }
    }

    /**
     * The payload of one event for the current user and default child profile; the session id is
     * sent as listeningId.
     */
    private fun buildPayload(
        eventId: String,
        sessionId: String,
        episodeId: String,
        index: Long,
        tickDelay: Long,
        tickDelta: Long,
        playHeadTimeInMillis: Long,
        generatedTimeInMillis: Long,
    ): JSONObject {
        // With no signed-in user, the subscription type is sent as an empty string.
        val user = authenticationManager.getCurrentUser().value
        val contentId = prefixSource(episodeId)
        // offline is derived from contentId: embedded_42 counts as offline, while distant_42 and
        // error both count as online.
        val payload = ListeningEventPayload(
            appVersion = APP_VERSION,
            eventId = eventId,
            subscriptionType = user?.subscriptionType.orEmpty(),
            freeTrial = false,
            parentId = parentId,
            listenerId = getOrCreateListenerId(),
            listenerCategory = childProfileQualifier.getAgeRating(childProfileManager.currentProfile.value).name,
            episodeId = episodeId,
            contentId = contentId,
            listeningId = sessionId,
            playHeadAt = dateFormat.format(Date(playHeadTimeInMillis)),
            playHeadAtTs = playHeadTimeInMillis,
            index = index,
            generatedAt = dateFormat.format(Date(generatedTimeInMillis)),
            generatedAtTs = generatedTimeInMillis,
            offline = contentId.startsWith("embedded_"),
            tickDelay = tickDelay,
            tickDelta = tickDelta,
        )
        // Copies the fields under fixed JSON names; these names are what is sent and what is
        // stored in the files.
        return JSONObject().apply {
            put("appVersion", payload.appVersion)
            put("eventId", payload.eventId)
            put("subscriptionType", payload.subscriptionType)
            put("freeTrial", payload.freeTrial)
            put("parentId", payload.parentId)
            put("listenerId", payload.listenerId)
            put("listenerCategory", payload.listenerCategory)
            put("episodeId", payload.episodeId)
            put("contentId", payload.contentId)
            put("listeningId", payload.listeningId)
            put("playHeadAt", payload.playHeadAt)
            put("playHeadAtTs", payload.playHeadAtTs)
            put("index", payload.index)
            put("generatedAt", payload.generatedAt)
            put("generatedAtTs", payload.generatedAtTs)
            put("offline", payload.offline)
            put("tickDelay", payload.tickDelay)
            put("tickDelta", payload.tickDelta)
        }
    }

    /**
     * Sends the whole start queue in one call, and on failure the payloads stay queued for the
     * next flush. Either way, the file is then rewritten from what remains in the queue.
     */
    fun flushStartPayloads() {
        if (startPayloads.isEmpty()) {
            return
        }
        // The sender must be a ListeningEventApi; any other implementation makes this cast throw
        // ClassCastException.
        if ((eventSender as ListeningEventApi).postEvent(ListeningEventApi.START_ENDPOINT, startPayloads)) {
            Log.d(TAG, "Successfully sent ${startPayloads.size} start events.")
            startPayloads.clear()
        } else {
            Log.d(TAG, "Failed to sent event. Now ${startPayloads.size} pending start events.")
        }
        storage.startPayloadFile.writeText(f_2.r(startPayloads).toString())
    }

    /**
     * Uses the same send, clear-on-success and rewrite steps as flushStartPayloads, applied to the
     * tick queue and the tick endpoint.
     */
    fun flushTickPayloads() {
        if (tickPayloads.isEmpty()) {
            return
        }
        if ((eventSender as ListeningEventApi).postEvent(ListeningEventApi.TICK_ENDPOINT, tickPayloads)) {
            Log.d(TAG, "Successfully sent ${tickPayloads.size} tick events.")
            tickPayloads.clear()
        } else {
            Log.d(TAG, "Failed to sent event. Now ${tickPayloads.size} pending tick events.")
        }
        storage.tickPayloadFile.writeText(f_2.r(tickPayloads).toString())
    }

    companion object {
        private const val APP_VERSION = "2.02.01"
        private const val ISO_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        /**
         * Returned by prefixSource when no local copy exists. It lacks the embedded_ prefix, so
         * such events are marked online.
         */
        private const val ERROR = "error"

        /**
         * Preference keys for the parent id and for the serialized listener-id map.
         */
        private const val KEY_PARENT_ID = "parent_id"
        private const val KEY_LISTENER_ID_MAP = "listener_id_map"

        /**
         * Field names inside each serialized map entry; init parses the same names.
         */
        private const val KEY = "key"
        private const val KEY_VALUE = "value"

        private const val TAG = "ListEvenLog"
    }
}
