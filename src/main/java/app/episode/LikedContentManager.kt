/*
 * Keeps three live lists per child profile: liked episode ids, seasons with at least one liked
 * episode, and seasons whose episodes are all liked. Each child has one Firestore snapshot
 * listener on child_profiles/<childId>/liked, filtered to the current session's account, and it
 * rewrites all three lists. syncLikes runs on every change to the profile list or the season
 * repository status. It does nothing until seasons are INITIALIZED, drops state for removed
 * children and re-registers listeners for the rest. Season likes are stored only as per-episode
 * documents, so season and completion lists are always derived from episode ids.
 */
package app.episode

import app.account.dto.ContentKind
import app.account.dto.FavoriteDto
import app.intent.PlatformBridge
import bindings.LikeState
import app.profile.ChildProfileManager
import season.SeasonRepository
import season.SeasonStatus
import app.ellario.ShopifyLoginManager
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.Filter
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.SetOptions

class LikedContentManager(
    private val almaAuthenticationManager: ShopifyLoginManager,
    private val childProfileManager: ChildProfileManager,
    private val firestore: FirebaseFirestore,
    val logger: PlatformBridge,
    val seasonRepository: SeasonRepository
) {
    /**
     * Keyed by child id; the getters below use getValue and throw for a child that syncLikes has
     * not yet added.
     */
    private val episodeStates: MutableMap<String, LikeState<List<String>>> = mutableMapOf()
    private val seasonStates: MutableMap<String, LikeState<List<String>>> = mutableMapOf()
    private val completedStates: MutableMap<String, LikeState<List<String>>> = mutableMapOf()
    val favoriteEpisodeIdsByProfile get() = episodeStates
    val favoriteSeasonIdsByProfile get() = seasonStates
    val completeFavoriteSeasonIdsByProfile get() = completedStates

    /**
     * At most one active registration per child, because each sync removes the old one before
     * adding a new one.
     */
    private val listeners: MutableMap<String, ListenerRegistration> = mutableMapOf()

    init {
        childProfileManager.profilesState.observeForever { profiles ->
            syncLikes()
        }
        seasonRepository.status.observeForever {
            syncLikes()
        }
    }

    fun getEpisodeState(childId: String): LikeState<List<String>> {
        return episodeStates.getValue(childId)
    }

    fun getCompletedState(childId: String): LikeState<List<String>> {
        return completedStates.getValue(childId)
    }

    /**
     * For a season this means at least one of its episodes is liked, not that the season is
     * complete.
     */
    fun isLiked(childId: String, contentType: ContentType) = when (contentType) {
        is SeasonId -> seasonStates.getValue(childId).value.contains(contentType.seasonId)
        is EpisodeId -> episodeStates.getValue(childId).value.contains(contentType.episodeId)
    }

    fun like(childId: String, contentType: ContentType) {
        // Requires a signed-in session; with none, the !! throws before anything is written.
        val session = almaAuthenticationManager.currentSession!!
        when (contentType) {
            is EpisodeId -> {
                // The document id is the episode id and the write merges, so liking the same
                // episode twice leaves one document.
                likedCollection(firestore, childId)
                    .document(contentType.episodeId)
                    .set(FavoriteDto(
                        id = contentType.episodeId,
                        type = ContentKind.Episode,
                        parentAccountId = session.id
                    ), SetOptions.merge())
            }
            is SeasonId -> {
                // A season with three episodes turns into three separate episode writes; no season
                // document is created.
                seasonRepository.getSeason(contentType.seasonId)
                    .episodes
                    .forEach { episode ->
                        likedCollection(firestore, childId)
                            .document(episode.id)
                            .set(FavoriteDto(
                                id = episode.id,
                                type = ContentKind.Episode,
                                parentAccountId = session.id
                            ), SetOptions.merge())
                    }
            }
        }

    }

    /**
     * Deleting a document that does not exist succeeds in Firestore, so unliking something not
     * liked is harmless.
     */
    fun unlike(childId: String, contentType: ContentType) {
        when (contentType) {
            is EpisodeId -> likedCollection(firestore, childId).document(contentType.episodeId).delete()
            is SeasonId -> {
                seasonRepository.getSeason(contentType.seasonId)
                    .episodes
                    .forEach { episode ->
                        likedCollection(firestore, childId).document(episode.id).delete()
                    }
            }
        }

    }

    fun syncLikes() {
        val status = seasonRepository.status.value!!
        if (status != SeasonStatus.INITIALIZED) return
        val authManager = almaAuthenticationManager
        val profiles = childProfileManager.profilesState.value
        // Remove any listeners for children no longer in profile
        val idsToRemove = listeners.keys - profiles.map { it.id }

        idsToRemove.forEach {
            listeners.getValue(it).remove()

            episodeStates.remove(it)
            seasonStates.remove(it)
            completedStates.remove(it)
        }
        listeners.keys.removeAll(idsToRemove)
        profiles.forEach {
            val childId = it.id
            // Existing LikeState objects are kept, so anyone holding one keeps getting updates
            // across syncs.
            episodeStates.putIfAbsent(childId, LikeState(emptyList()))
            seasonStates.putIfAbsent(childId, LikeState(emptyList()))
            completedStates.putIfAbsent(childId, LikeState(emptyList()))

            // Without a session the child keeps empty lists and gets no listener; only this child
            // is skipped.
            val shopifyId = authManager.currentSession?.id ?: return@forEach
            // Removing first stops repeated syncs from stacking duplicate listeners for the same
            // child.
            listeners.get(childId)?.remove()
            listeners.put(childId, likedCollection(firestore, childId)
                .where(Filter.equalTo("parentAccountId", shopifyId))
                .addSnapshotListener { result: QuerySnapshot?, failure: FirebaseFirestoreException? ->
                    logger.t("Updated liked collection for child $childId on shopify $shopifyId episode count ${result?.size()}")
                    // A null snapshot comes with a failure; the failure is not inspected and the
                    // previous lists stay unchanged.
                    if (result == null) {
                        return@addSnapshotListener
                    }
                    val ids = result.asIterable().mapNotNull {
                        it.toObject(FavoriteDto::class.java).id
                    }
                    // Each liked episode id is mapped to its season and duplicates are removed, so
                    // two liked episodes of one season give one entry.
                    val seasons = ids.mapNotNull { seasonRepository.mapToSeason(it) }.distinct()
                    // A season is completed when every one of its episodes is liked.
                    episodeStates.getValue(childId).value = ids
                    seasonStates.getValue(childId).value = seasons.map { it.id }
                    // Example: a season with episodes e1 and e2 and liked ids [e1] appears in
                    // seasonStates but not here; after liking e2 it appears in both.
                    completedStates.getValue(childId).value = seasons.filter { season -> ids.containsAll(season.episodes.map { it.id }) }.map { it.id }
                })
        }
    }

    companion object {
        private fun likedCollection(firestore: FirebaseFirestore, childId: String): CollectionReference {
            val path = "child_profiles/" + childId + "/liked"
            return firestore.collection(path)
        }

    }

}
