/*
 * Keeps the signed-in parent's child profiles in step with the Firestore "child_profiles"
 * collection and exposes them as observable LikeState holders: the full list, the current profile,
 * one holder per profile id and a load state. An auth listener registered in init restarts the
 * snapshot listener when a user signs in and resets every holder to the built-in default profile
 * on sign-out. If a session already exists at construction, listening starts at once. Each
 * snapshot rebuilds the per-id map but reuses existing holders, so observers keep receiving
 * updates. Writes go through updateProfile, which merges the new profile into its document.
 */
package app.profile

import app.account.dto.ChildProfileFirestoreDto
import app.intent.PlatformBridge
import app.profiledata.availableAvatars
import app.profiledata.toFirestoreDto
import app.profiledata.toChildProfile
import app.billing.matching.AuthListener
import app.ellario.ShopifyLoginManager
import app.ellario.ShopifyUser
import bindings.LikeState
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.SetOptions

class ChildProfileManager(
    val authManager: ShopifyLoginManager,
    val firestore: FirebaseFirestore,
    val logger: PlatformBridge
) {
    private var profileListener: ListenerRegistration? = null

    val avatarsAvailable = availableAvatars()

    /**
     * Used whenever no parent is signed in or the query yields no usable documents, so the list
     * and the current profile always have a value.
     */
    val defaultProfile = ChildProfile(
        id = "default_child_profile_id",
        name = "Nova",
        avatar = avatarsAvailable[0],
        birthMonth = 1,
        birthYear = 2009,
        canLike = true,
        antiZapping = AntiZapping.DISABLE,
        blockedSerieIds = emptyList(),
        timerDurationInSeconds = 60 * 60,
        contentAgeRating7Available = true,
        navigationAgeRating7Available = true,
        seekBarEnabled = true,
        nightModeEnabled = false,
        nightModeConfig = NightModeConfig.ALL_DAYS,
        nightModeConfigAllDays = NightModeConfigAllDays(20, 0, 7, 0),
        nightModeConfigDaily = Weekday.entries.associateWith {
            NightModeConfigDaily(true, 20, 0, 7, 0)
        }
    )

    val profilesState = LikeState(
        listOf(
            defaultProfile
        )
    )

    val currentProfile = LikeState(defaultProfile)

    val currentDefaultProfile: ChildProfile get() = currentProfile.value

    /**
     * Reads it[0] without a size check; this relies on profilesState never being empty, which
     * holds because every assignment puts at least the default profile in.
     */
    val hasCustomProfiles: Boolean
        get() = profilesState.value.let {
            it.size > 1 || it[0].id != defaultProfile.id
        }

    /**
     * Seeded with the default profile so that getProfileState(defaultProfile.id) succeeds before
     * the first snapshot arrives.
     */
    val profilesStatesById = mutableMapOf<String, LikeState<ChildProfile>>().also {
        it[defaultProfile.id] = LikeState(defaultProfile)
    }

    val initializationState = LikeState(ProfileLoadState.IDLE)

    init {
        authManager.addListener(object : AuthListener() {
            override fun onAuthChanged(currentUser: ShopifyUser?) {
                if (currentUser == null) {
                    profilesState.value = listOf(defaultProfile)
                    currentProfile.value = defaultProfile
                    initializationState.value = ProfileLoadState.IDLE
                    // Stops the Firestore listener so snapshots for the signed-out account no
                    // longer overwrite the freshly reset state.
                    profileListener?.remove()
                    profilesStatesById.clear()
                    profilesStatesById[defaultProfile.id] = LikeState(defaultProfile)
                } else {
                    listenToProfiles(currentUser.id)
                }
            }
        })

        authManager.currentSession?.let { session ->
            listenToProfiles(session.id)
        }
    }

    fun getProfileState(childId: String): LikeState<ChildProfile> {
        // getValue throws NoSuchElementException for an id that is not in the map, such as a
        // profile dropped by the latest snapshot.
        return profilesStatesById.getValue(childId)
    }

    fun listenToProfiles(parentAccountId: String) {
        initializationState.value = ProfileLoadState.INITIALIZATION
        // Removing the previous registration first keeps a second account's listener from running
        // alongside the first one and writing to the same state.
        profileListener?.remove()
        profileListener = firestore.collection("child_profiles")
            .whereEqualTo("parentAccountId", parentAccountId)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    logger.log("ChildProfileManager error listening to profiles: $error")
                    initializationState.value = ProfileLoadState.FAILURE
                    return@addSnapshotListener
                }

                // Collected before the clear so that a holder whose profile reappears in this
                // snapshot can be reused rather than replaced.
                val previousStates = profilesStatesById.values.associateBy { it.value.id }
                profilesStatesById.clear()

                val profiles = snapshot?.documents?.mapNotNull { document ->
                    val data = document.toObject(ChildProfileFirestoreDto::class.java)
                        ?: return@mapNotNull null
                    val profile = data.toChildProfile(document.id)

                    val previousState = previousStates[profile.id]
                    if (previousState == null) {
                        profilesStatesById[profile.id] = LikeState(profile)
                    } else {
                        // Carry the observers of the previous state over to the new state
                        profilesStatesById[profile.id] = previousState.also {
                            it.value = profile
                        }
                    }

                    profile
                }.orEmpty().ifEmpty {
                    profilesStatesById[defaultProfile.id] = LikeState(defaultProfile)
                    listOf(defaultProfile)
                }

                profilesState.value = profiles
                // Keeps the current selection if its id survived this snapshot, taking its fresh
                // value; for example, if the selected profile was deleted, the first profile in
                // the list becomes current.
                currentProfile.value = profilesStatesById[currentProfile.value.id]?.value ?: profiles.first()
                initializationState.value = ProfileLoadState.INITIALIZED
            }
    }

    fun observeProfile(childId: String) = getProfileState(childId)

    fun update(old: ChildProfile, new: ChildProfile) = updateProfile(old, new)

    fun updateProfile(old: ChildProfile, new: ChildProfile) {
        // The !! throws when no session exists, so this may only be called while a parent is
        // signed in.
        val parentAccountId = authManager.currentSession!!.id

        val dto = new.toFirestoreDto(parentAccountId)

        firestore
            .collection("child_profiles")
            .document(new.id)
            .set(dto, SetOptions.merge())
    }
}
