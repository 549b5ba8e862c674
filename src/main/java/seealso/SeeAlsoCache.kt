/*
 * Keeps an in-memory list per child and mirrors it into SharedPreferences. The constructor
 * subscribes to the profile manager's initialization state through a switching observer, which
 * stays registered because observeForever has no lifecycle to end it.
 */
package seealso

import android.content.SharedPreferences
import app.observers.SwitchingObserver
import app.profile.ChildProfileManager
import bindings.LikeState
import org.json.JSONArray

/**
 * The "see also" content ids of each child, kept in [preferences] as one JSON array string per
 * profile id and loaded once the profiles are initialized.
 */
class SeeAlsoCache(
    val preferences: SharedPreferences,
    val childProfileRepository: ChildProfileManager
) {
    val seeAlso = HashMap<String, LikeState<List<String>>>()

    init {
        // LiveData.observeForever must be called on the main thread, so this cache must be
        // constructed there.
        childProfileRepository.initializationState.observeForever(SwitchingObserver(this, 21))
    }

    /** Starts an empty list for a child with nothing stored yet, and stores it. */
    fun initializeFor(childProfileId: String) {
        // Replaces any list already held for this id, so calling it again resets that child to
        // empty.
        seeAlso[childProfileId] = LikeState(emptyList())
        preferences.edit().putString(childProfileId, JSONArray().toString()).apply()
    }
}
