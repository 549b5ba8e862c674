/*
 * Keeps one observable set per child. Each set is filled from preferences on first use, and every
 * change is written back before the in-memory state is updated.
 */
package openedseason

import android.content.SharedPreferences
import app.profile.ChildProfileManager
import bindings.LikeState

/**
 * The seasons each child has opened, kept in [preferences] as one string set per child id.
 */
class OpenedSeasonRepository(
    val preferences: SharedPreferences,
    val childProfileManager: ChildProfileManager
) {
    val statesByChild = mutableMapOf<String, LikeState<Set<String>>>()

    val seasonsByChild: Map<String, LikeState<Set<String>>>
        get() = statesByChild

    /**
     * Reads the child's opened seasons from the preferences into its state.
     */
    fun load(childId: String) {
        // A child with nothing stored starts with an empty set.
        val opened = preferences.getStringSet(childId, null)?.toSet() ?: emptySet()
        val state = statesByChild[childId]
        // An existing state object is updated rather than replaced, so anyone holding it sees the
        // reload.
        if (state == null) {
            statesByChild[childId] = LikeState(opened)
        } else {
            state.value = opened
        }
    }

    fun ensureLoaded(childId: String) {
        if (!statesByChild.containsKey(childId)) {
            load(childId)
        }
    }

    fun openSeason(childId: String, seasonId: String) {
        ensureLoaded(childId)
        val state = statesByChild.getValue(childId)
        // Adding an id that is already present leaves the set unchanged ({s1} plus s1 stays {s1}),
        // and the set is still written.
        val opened = state.value + seasonId
        // Preferences are written first, then the in-memory state.
        preferences.edit().putStringSet(childId, opened).apply()
        state.value = opened
    }

    fun setOpened(childId: String, seasonId: String) = openSeason(childId, seasonId)

    fun addSeason(childId: String, seasonId: String) = openSeason(childId, seasonId)
}
