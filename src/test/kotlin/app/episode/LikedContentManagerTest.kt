/*
 * Signs a fresh parent in, gives the default profile a fresh child id and loads the catalog. The
 * tests then check episode and season likes, the episode and completed states the manager hands
 * out, and what signing out does to them. Likes are written asynchronously, so each change is
 * awaited.
 */
package app.episode

import app.account.dto.FavoriteDto
import app.profile.ProfileLoadState
import app.shopify.User
import com.zalnomex.proto.project.a.app.CustomApplication
import firestore.FirestoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import season.SeasonStatus
import testsupport.AppTest

/** Likes of a signed-in parent's child, through the container's LikedContentManager and Firestore stand-in. */
class LikedContentManagerTest : AppTest() {
    private val component get() = CustomApplication.component
    private lateinit var parentId: String
    private lateinit var childId: String

    @Before
    fun signInWithAChildAndLoadTheCatalog() {
        // Unique ids: the Firestore stand-in lives for the whole run.
        parentId = "parent-" + System.nanoTime()
        childId = "kid-" + System.nanoTime()
        val profiles = component.childProfileManager
        // Dispatching a session for the parent starts the profile load, which the next line
        // awaits.
        component.thirdPartyScope.authManager().dispatchSession(User(parentId, "p@x.test"), false)
        waitFor { profiles.initializationState.value == ProfileLoadState.INITIALIZED }
        // The default profile is replaced by one with the unique child id, and the next line waits
        // for it to appear in the profile list.
        profiles.updateProfile(profiles.defaultProfile, profiles.defaultProfile.copy(id = childId, name = "Kid"))
        waitFor { profiles.profilesState.value.any { it.id == childId } }
        component.catalogManager.forceRefresh()
        // Season likes expand to their episodes, so the seasons must be loaded first.
        waitFor { component.seasonRepository.status.value == SeasonStatus.INITIALIZED }
    }

    @Test
    fun likeAndUnlikeAnEpisodeComeBackAsTheLikedState() {
        val likes = component.likedContentManager
        val episode = EpisodeId("moon-tales-s1-e1")
        // A fresh child starts with no likes.
        assertFalse(likes.isLiked(childId, episode))

        likes.like(childId, episode)
        waitFor { likes.isLiked(childId, episode) }
        // The episode state lists the liked episode ids.
        assertEquals(listOf("moon-tales-s1-e1"), likes.getEpisodeState(childId).value)
        // One episode of two: the season shows as liked but not completed.
        assertTrue(likes.isLiked(childId, SeasonId("moon-tales-s1")))
        assertEquals(emptyList<String>(), likes.getCompletedState(childId).value)

        // Unliking the only liked episode also clears the season's liked flag.
        likes.unlike(childId, episode)
        waitFor { !likes.isLiked(childId, episode) }
        assertFalse(likes.isLiked(childId, SeasonId("moon-tales-s1")))
    }

    @Test
    fun aSeasonLikeCoversEveryEpisodeAndCompletesTheSeasonUntilUnliked() {
        val likes = component.likedContentManager
        // Taken before the like, to prove that the same live data receives the updates.
        val state = likes.getEpisodeState(childId)
        val season = SeasonId("moon-tales-s2")

        likes.like(childId, season)
        waitFor { likes.getCompletedState(childId).value == listOf("moon-tales-s2") }
        // The season like shows up as both of its episodes.
        assertEquals(setOf("moon-tales-s2-e1", "moon-tales-s2-e2"), state.value.toSet())
        assertTrue(likes.isLiked(childId, EpisodeId("moon-tales-s2-e2")))
        // The other season of the same serie stays unliked.
        assertFalse(likes.isLiked(childId, SeasonId("moon-tales-s1")))

        // A catalog reload syncs the likes again: the listener is replaced, the states stay.
        component.catalogManager.loadLocal()
        likes.unlike(childId, season)
        // Unliking the season clears both episodes and the season's completion.
        waitFor { state.value.isEmpty() }
        assertEquals(emptyList<String>(), likes.getCompletedState(childId).value)
        // The state handed out before is the one that keeps being updated.
        assertTrue(state === likes.getEpisodeState(childId))
    }

    @Test
    fun signingOutDropsTheChildsLikesAndStopsListening() {
        val likes = component.likedContentManager
        val state = likes.getEpisodeState(childId)
        // Signs out; idling the looper delivers the effects on the main thread.
        component.authSessionController.clearSession()
        ShadowLooper.idleMainLooper()

        // The child's state is dropped, so looking it up throws.
        assertThrows(NoSuchElementException::class.java) { likes.getEpisodeState(childId) }
        // A like stored later (from another device) no longer reaches the dropped state.
        FirestoreProvider.instance().collection("child_profiles/$childId/liked").document("moon-tales-s1-e1")
            .set(FavoriteDto("moon-tales-s1-e1", parentAccountId = parentId))
        ShadowLooper.idleMainLooper()
        // The old live data is no longer fed.
        assertEquals(emptyList<String>(), state.value)
    }
}
