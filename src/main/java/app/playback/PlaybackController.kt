/*
 * Holds the services that EpisodeNavigator reads from its owner, plus state maps keyed by child
 * id. Construction registers selectionBinder on the profiles state. childState reads a child's
 * most-listened list and throws NoSuchElementException when that child has no entry.
 */
package app.playback

import app.observers.SwitchingObserver
import app.profile.ChildProfileManager
import bindings.LikeState
import logging.AppLogger
import playback.Player
import season.SeasonRepository
import app.ellario.ShopifyLoginManager
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration

class PlaybackController(
    val almaAuthenticationManager: ShopifyLoginManager,
    val childProfileManager: ChildProfileManager,
    val firestore: FirebaseFirestore,
    val logger: AppLogger,
    val player: Player,
    val seasonRepository: SeasonRepository
) {
    val episodesByChild = mutableMapOf<String, LikeState<List<MostListenedEpisode>>>()

    /**
     * The navigator gets this controller as its owner, so it takes the PlaybackController branch
     * and records listening counts.
     */
    val navigator = EpisodeNavigator(this)

    val playbackStateByChild = mutableMapOf<String, Any>()

    val listeners = mutableMapOf<String, ListenerRegistration>()

    val mostListenedContent get() = episodesByChild

    /**
     * It must stay above init: Kotlin runs initializers in source order, and a later declaration
     * would still be null when observeForever registers it.
     */
    val selectionBinder = SwitchingObserver(this, 1)

    init {
        childProfileManager.profilesState.observeForever(selectionBinder)
    }
    
    fun childState(childId: String) = episodesByChild.getValue(childId)
}
