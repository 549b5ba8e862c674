package playback

import android.content.SharedPreferences
import app.profile.ChildProfileManager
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

    /** Reads the child's stored list once; later calls keep the list already in memory. */
    fun load(childId: String) {
        if (episodesByChild.containsKey(childId)) {
            return
        }
        val episodeIds = ArrayList<String>()
        val json = preferences.getString(childId, null)
        if (json != null) {
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                episodeIds.add(array.getString(i))
            }
        }
        episodesByChild[childId] = EpisodeListData(episodeIds)
    }
}
