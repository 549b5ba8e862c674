/*
 * Dispatches Firestore snapshot callbacks by the integer kind, casting firstArg and secondArg to
 * whatever the chosen branch needs. Kind 0 rebuilds one profile's favorite episode, favorite
 * season and complete-season id lists in a LikedContentManager. Kind 1 turns a core ViewSnapshot
 * into a QuerySnapshot for a wrapped listener. Kind 2 re-subscribes a FirestoreUserLinker's
 * transaction listeners for one user's customer ids. Kind 3 publishes a child's most-listened
 * episodes, and any other kind rebuilds a ChildProfileManager's profile states. The creator must
 * pair each kind with matching argument types, or the casts throw.
 */
package app.episode

import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.Filter
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.core.ViewSnapshot
import app.account.dto.ContentKind
import app.account.dto.FavoriteDto
import app.account.dto.ChildProfileFirestoreDto
import app.account.dto.NightModeScope
import app.profile.AntiZapping as AntiZappingDuration
import app.profile.ChildProfile
import app.profile.ChildProfileManager
import app.profile.NightModeConfigAllDays
import app.profile.NightModeConfigDaily
import app.profile.NightModeConfig as NightModeType
import app.profile.ProfileLoadState
import app.profile.Weekday as WeekDay
import app.playback.MostListenedContentDto
import app.playback.MostListenedContentManager
import app.playback.MostListenedEpisode
import app.billing.matching.FirestoreUserLinker
import app.billing.matching.FirestoreShopifyIdToStripeIdsMatching
import app.billing.matching.StripeTransactionListener as StripeWebTransactionsListener
import app.typeface.AppHelpers
import bindings.LikeState
import java.util.Calendar

/**
 * kind picks the branch in onEvent, and firstArg and secondArg are untyped so one class can serve
 * every branch; each branch casts them itself.
 */
class SnapshotHandler(
    private val kind: Int,
    private val firstArg: Any,
    private val secondArg: Any,
) : EventListener<Any> {

    /**
     * Builds a kind 2 handler with the linker as firstArg and the user id as secondArg; that
     * branch uses the id only in its error message.
     */
    constructor(userId: String, identityLinker: FirestoreUserLinker) : this(2, identityLinker, userId)

    /**
     * Only kind 1 reads exception. Kinds 0, 3 and the default ignore a null snapshot, while kind 2
     * casts the snapshot to a non-null type, which throws on null.
     */
    override fun onEvent(snapshot: Any?, exception: FirebaseFirestoreException?) {
        when (kind) {
            0 -> {
                val querySnapshot = snapshot as QuerySnapshot?
                if (querySnapshot != null) {
                    // firstArg is the manager and secondArg the id of the profile whose favorites
                    // this listener follows.
                    val manager = firstArg as LikedContentManager
                    val profileId = secondArg as String

                    // Keeps Episode favorites whose id resolves in the season repository, in
                    // document order. A lookup that throws is logged and the favorite dropped, as
                    // is one that returns null or a document that converts to null.
                    val favoriteEpisodeIds = querySnapshot.documents
                        .mapNotNull { it.toObject(FavoriteDto::class.java) }
                        .filter { it.type == ContentKind.Episode }
                        .filter { favorite ->
                            val episode = try {
                                manager.seasonRepository.getEpisode(favorite.id)
                            } catch (e: Exception) {
                                manager.logger.logWarning("FavoriteManagerImpl", "Can't get episode for favorite episode id \"${favorite.id}\". Exception: ${e.message}")
                                null
                            }
                            episode != null
                        }
                        .map { it.id }

                    // getValue throws NoSuchElementException when no state is registered for this
                    // profile id, so the three per-profile maps must hold the id before a snapshot
                    // arrives.
                    manager.favoriteEpisodeIdsByProfile.getValue(profileId).value = favoriteEpisodeIds

                    // Maps each favorite episode back to its season and drops episodes without one
                    // and repeats. For example, favorites e1 and e2 in season S and e3 in season T
                    // give [S, T].
                    val favoriteSeasons = favoriteEpisodeIds
                        .map { manager.seasonRepository.getSeason(manager.seasonRepository.getEpisode(it)) }
                        .filterNotNull()
                        .distinct()

                    // Seasons whose episodes are all in the favorites
                    val completeSeasonIds = favoriteSeasons
                        .filter { season -> favoriteEpisodeIds.containsAll(season.episodes.map { it.id }) }
                        .map { it.id }
                    // With S holding e1 and e2, T holding e3 and e4, and favorites [e1, e2, e3],
                    // only S is complete.
                    manager.completeFavoriteSeasonIdsByProfile.getValue(profileId).value = completeSeasonIds

                    // Unlike the complete list, this also includes seasons with a single favorite
                    // episode.
                    manager.favoriteSeasonIdsByProfile.getValue(profileId).value = favoriteSeasons.map { it.id }
                }
            }
            1 -> {
                // This branch adapts a core ViewSnapshot callback to a public QuerySnapshot
                // listener: firstArg is the Query and secondArg the listener to forward to.
                val taskId = snapshot as ViewSnapshot?
                val firestoreService = firstArg as Query
                val qh = secondArg as EventListener<QuerySnapshot>

                // An error is forwarded with a null snapshot, and the branch does nothing else.
                if (exception != null) {
                    qh.onEvent(null, exception)
                    return
                }

                // With no error, a snapshot must be present; the null case reaches checkArgument
                // before the !! below.
                AppHelpers.checkArgument(taskId != null, "Got event without value or error set")
                // Wraps the view snapshot together with the query and its Firestore instance, and
                // reports no error.
                qh.onEvent(QuerySnapshot(firestoreService, taskId!!, firestoreService.firestore), null)
            }
            2 -> {
                // Each matching document yields its stripeCustomerIds list; a document that
                // converts to null makes !! throw.
                val identityDocIds = snapshot as QuerySnapshot
                val identityUtcDate = identityDocIds.documents.map {
                    it.toObject(FirestoreShopifyIdToStripeIdsMatching::class.java)!!.stripeCustomerIds
                }

                // At most one mapping document is expected per user, so two or more abort with
                // IllegalArgumentException before any listener is touched.
                if (identityUtcDate.size > 1) {
                    throw IllegalArgumentException("""Several "stripeCustomerIds" returned for the same userId: ${secondArg as String}""")
                }

                // No document means an empty id list, so the old listeners are still torn down but
                // no new ones are added.
                val customerIds = identityUtcDate.firstOrNull() ?: emptyList()
                val firestoreUserLinker = firstArg as FirestoreUserLinker

                // Every old registration is removed and both collections are emptied before
                // subscribing again, so each snapshot replaces the previous set instead of adding
                // to it.
                firestoreUserLinker.mappingListeners.forEach { it.remove() }
                firestoreUserLinker.mappingListeners.clear()
                firestoreUserLinker.transactionListeners.values.forEach { registrations ->
                    registrations.forEach { it.remove() }
                }
                firestoreUserLinker.transactionListeners.clear()

                // An "in" filter accepts at most 30 values, so the ids are queried in chunks
                customerIds.chunked(30).forEachIndexed { index, chunk ->
                    val registration = firestoreUserLinker.firestore
                        .collection("stripe_web_transactions_id_to_stripe_customer_id")
                        .where(Filter.inArray("customerId", chunk))
                        .addSnapshotListener(StripeWebTransactionsListener(firestoreUserLinker, index))
                    // Each registration is kept so the next snapshot can remove it. For 65 ids,
                    // the chunks of 30, 30 and 5 yield three listeners with indexes 0, 1 and 2.
                    firestoreUserLinker.mappingListeners.add(registration)
                }
            }
            3 -> {
                val querySnapshot = snapshot as QuerySnapshot?
                if (querySnapshot != null) {
                    // firstArg is the MostListenedContentManager and secondArg the child id that
                    // keys episodesByChild.
                    val iBusinessLogic = firstArg as MostListenedContentManager
                    val listenerCache = querySnapshot.documents
                    // Documents that convert to null are skipped.
                    val contentIds = listenerCache.mapNotNull { it.toObject(MostListenedContentDto::class.java) }

                    // Keeps entries whose episode id resolves in the season repository; a lookup
                    // that throws is logged and the entry dropped, as is one that returns null.
                    val likedEpisodes = contentIds.filter { episodeId ->
                        val episode = try {
                            iBusinessLogic.seasonRepository.getEpisode(episodeId.id)
                        } catch (e: Exception) {
                            iBusinessLogic.logger.logWarning("MostListenedContentManagerImpl", "Can't get episode for most listened episode id \"${episodeId.id}\". Exception: ${e.message}")
                            null
                        }
                        episode != null
                    }

                    // Only the id and the listening count are carried over, in document order.
                    val listenedEpisodes = likedEpisodes.map { MostListenedEpisode(it.id, it.listeningCount) }

                    // getValue throws NoSuchElementException when no state exists for this child
                    // id.
                    iBusinessLogic.episodesByChild.getValue(secondArg as String).value = listenedEpisodes
                }
            }
            else -> {
                val querySnapshot = snapshot as QuerySnapshot?
                if (querySnapshot != null) {
                    // firstArg is the ChildProfileManager; secondArg, the parent account id,
                    // appears only in the warning.
                    val iBusinessLogic = firstArg as ChildProfileManager
                    val profileCache = querySnapshot.documents.mapNotNull { doc ->
                        val dto = try {
                            // A document that throws on deserialization is logged and skipped, and
                            // one whose toObject returns null is skipped silently.
                            doc.toObject(ChildProfileFirestoreDto::class.java)
                        } catch (e: Exception) {
                            iBusinessLogic.logger.logWarning("ChildProfileManagerImpl", "Failed to deserialize ChildProfileFirestoreDto for parent account id: \"${secondArg as String}\". Exception message: \"${e.message}\"")
                            null
                        }
                        dto?.let {
                            // An unknown avatarId falls back to the first available avatar, and
                            // first() throws if none are available. Calendar.MONTH counts from
                            // zero, so a March birthdate gives 2 + 1 = 3; both month and year are
                            // read in the default time zone.
                            ChildProfile(
                                id = doc.id,
                                name = it.name,
                                avatar = iBusinessLogic.avatarsAvailable.firstOrNull { avatar -> avatar.id == it.avatarId } ?: iBusinessLogic.avatarsAvailable.first(),
                                birthMonth = Calendar.getInstance().apply { time = it.birthdate }.get(Calendar.MONTH) + 1,
                                birthYear = Calendar.getInstance().apply { time = it.birthdate }.get(Calendar.YEAR),
                                canLike = it.canLike,
                                antiZapping = AntiZappingDuration.fromSeconds(it.antiZappingDurationInSeconds),
                                blockedSerieIds = it.blockedSerieIds,
                                timerDurationInSeconds = it.timerDurationInSeconds,
                                contentAgeRating7Available = it.contentAgeRating7Available,
                                navigationAgeRating7Available = it.navigationAgeRating7Available,
                                seekBarEnabled = it.seekBarEnabled,
                                nightModeEnabled = it.nightModeSetting.nightModeEnabled,
                                nightModeConfig = when (it.nightModeSetting.nightModeConfig) {
                                    // Each scope value maps to the NightModeType of the same name.
                                    NightModeScope.ALL_DAYS -> NightModeType.ALL_DAYS
                                    NightModeScope.DAILY -> NightModeType.DAILY
                                },
                                nightModeConfigAllDays = it.nightModeSetting.nightModeConfigAllDays.let { config ->
                                    NightModeConfigAllDays(config.fromHour, config.fromMin, config.toHour, config.toMin)
                                },
                                nightModeConfigDaily = it.nightModeSetting.nightModeConfigDaily.mapKeys { (dayId, _) ->
                                    WeekDay.entries.first { day -> day.key == dayId }
                                }.mapValues { (_, daily) ->
                                    with(daily) {
                                        // Each daily entry keeps its enable flag and times under
                                        // the WeekDay whose key equals the stored day id; a day id
                                        // matching no WeekDay makes first throw
                                        // NoSuchElementException.
                                        NightModeConfigDaily(enable, fromHour, fromMin, toHour, toMin)
                                    }
                                }
                            )
                        }
                    }.toMutableList()

                    // An empty or wholly undeserializable result is replaced by the default
                    // profile, so profileCache.first() below always has an element.
                    if (profileCache.isEmpty()) profileCache.add(iBusinessLogic.defaultProfile)

                    // Drops states for ids no longer loaded. filterNot copies the keys into a new
                    // list first, so removing entries from the map does not disturb the iteration.
                    iBusinessLogic.profilesStatesById.keys
                        .filterNot { id -> profileCache.any { it.id == id } }
                        .forEach { iBusinessLogic.profilesStatesById.remove(it) }

                    // An existing LikeState stays in the map and only its value is updated, while
                    // a new id gets a fresh LikeState seeded with the profile.
                    profileCache.forEach { profile ->
                        if (!iBusinessLogic.profilesStatesById.containsKey(profile.id)) {
                            iBusinessLogic.profilesStatesById[profile.id] = LikeState(profile)
                        }
                        iBusinessLogic.profilesStatesById.getValue(profile.id).value = profile
                    }

                    iBusinessLogic.profilesState.value = profileCache

                    // If the current profile is the default, the first loaded profile takes over.
                    // If its id disappeared, the default is selected; otherwise the refreshed copy
                    // is selected. For example, current id p2 with loaded [p1] falls back to the
                    // default. The !! requires currentProfile to already hold a value.
                    val selectedProfileState = iBusinessLogic.currentProfile
                    val selectedProfileId = selectedProfileState.value!!.id
                    when {
                        selectedProfileId == iBusinessLogic.defaultProfile.id -> selectedProfileState.value = profileCache.first()
                        !iBusinessLogic.profilesStatesById.containsKey(selectedProfileId) -> selectedProfileState.value = iBusinessLogic.defaultProfile
                        else -> selectedProfileState.value = iBusinessLogic.profilesStatesById.getValue(selectedProfileId).value
                    }

                    // INITIALIZED is written only while the state differs from it, so later
                    // snapshots don't reassign the same value.
                    iBusinessLogic.initializationState.takeIf { it.value != ProfileLoadState.INITIALIZED }?.value = ProfileLoadState.INITIALIZED
                }
            }
        }
    }
}
