/*
 * Loads each child's list from preferences once into an EpisodeListData and keeps it in memory;
 * the several map properties all expose that same map.
 */
package playback

import android.content.SharedPreferences
import app.profile.ChildProfileManager
import bindings.LikeState
import observable.EpisodeListData
import org.json.JSONArray

/**
 * The episodes each child has played, stored per child id as a JSON array of episode ids. The
 * player appends an id each time an episode is prepared.
 */
class PlayerHistory(
    val preferences: SharedPreferences,
    val childProfileManager: ChildProfileManager
) {
    val episodesByChild = HashMap<String, EpisodeListData>()

    val playerHistories: Map<String, EpisodeListData>
        get() = episodesByChild

    val listenedEpisodesByChild: Map<String, EpisodeListData>
        get() = episodesByChild

    val childProfileRepository: ChildProfileManager
        get() = childProfileManager

    /** [episodesByChild] as lists of ids: a list stored here is kept there as an [EpisodeListData]. */
    val mostListenedContent = object : HashMap<String, LikeState<List<String>>>() {
        // Stores a new EpisodeListData wrapping the list in value, not value itself, and returns
        // the entry it replaced.
        override fun put(key: String, value: LikeState<List<String>>) = episodesByChild.put(key, EpisodeListData(value.value))
        override fun get(key: String) = episodesByChild[key]
    }

    /** Starts an empty list for a child with nothing stored yet. */
    fun initializeFor(childId: String) = load(childId)

    /** Reads the child's stored list once; later calls keep the list already in memory. */
    fun load(childId: String) {
        // A second call does not re-read preferences, so a list already in memory wins over what
        // is stored.
        if (episodesByChild.containsKey(childId)) {
            return
        }
        val episodeIds = ArrayList<String>()
        val json = preferences.getString(childId, null)
        // No stored string gives an empty list.
        if (json != null) {
            // Malformed stored text makes JSONArray throw JSONException.
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                episodeIds.add(array.getString(i))
            }
        }
        // The ids keep their stored order.
        episodesByChild[childId] = EpisodeListData(episodeIds)
    }
}
