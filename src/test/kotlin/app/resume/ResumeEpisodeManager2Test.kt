/*
 * Checks how resume points of the child zone are saved, dropped and restored. It reads both the
 * manager's per-child LiveData and the resume_episode SharedPreferences file the manager writes,
 * which is keyed by child id and holds a JSON value. Each test signs a parent in with named
 * children and reloads the catalog, so a stored episode id can resolve to a catalog episode and
 * title. The first test plays a ten-minute episode and pauses at two positions. The second seeds
 * stored points of different ages before sign-in and checks which of them survive.
 */
package app.resume

import android.content.Context
import app.profile.ProfileLoadState
import app.series.RepositoryStatus
import app.shopify.User
import com.zalnomex.proto.project.a.app.CustomApplication
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import playback.PlayerStatus
import season.SeasonStatus
import testsupport.AppTest
import java.util.concurrent.TimeUnit

/** Resume points of the child zone player, through the container's ResumeEpisodeManager. */
class ResumeEpisodeManager2Test : AppTest() {
    private val component get() = CustomApplication.component
    private val manager get() = component.resumeEpisodeRepository as ResumeEpisodeManager2
    /**
     * The file is read directly so the tests can seed and inspect exactly what the manager
     * persists.
     */
    private val preferences get() = component.application.getSharedPreferences("resume_episode", Context.MODE_PRIVATE)

    /** Signs a parent in with these children, then loads the catalog as the zone selection does. */
    private fun signInWithChildrenAndLoadCatalog(vararg childIds: String) {
        val profiles = component.childProfileManager
        // Dispatching a session with a unique parent id starts the profile load, and the wait
        // holds until it is done, before any profile is written.
        component.thirdPartyScope.authManager().dispatchSession(User("parent-" + System.nanoTime(), "p@x.test"), false)
        waitFor { profiles.initializationState.value == ProfileLoadState.INITIALIZED }
        // Each child is stored as a copy of the default profile with the given id, so the ids
        // match the preference keys the tests use.
        childIds.forEach { profiles.updateProfile(profiles.defaultProfile, profiles.defaultProfile.copy(id = it, name = "Kid")) }
        waitFor { profiles.profilesState.value.map { it.id }.containsAll(childIds.toList()) }
        // The tests wait for both the season and serie repositories, so stored ids resolve to
        // episodes and their series titles.
        component.catalogManager.forceRefresh()
        waitFor { component.seasonRepository.status.value == SeasonStatus.INITIALIZED }
        waitFor { component.serieRepository.status.value == RepositoryStatus.INITIALIZED }
    }

    /**
     * Builds the stored JSON of a resume point, using the same keys the first test reads back,
     * with a timestamp set ageMs before now.
     */
    private fun saved(episodeId: String, positionMs: Int, ageMs: Long) = JSONObject()
        .put("episode_id", episodeId).put("player_position", positionMs)
        .put("timestamp", System.currentTimeMillis() - ageMs).toString()

    @Before
    fun setUp() {
        // Ten-minute audio, so a pause can fall between the 20 s margins.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
    }

    @Test
    fun pausingMidEpisodeSavesAResumePointAndPausingNearTheEndDropsIt() {
        // A unique id keeps keys from other runs from matching.
        val childId = "kid-" + System.nanoTime()
        signInWithChildrenAndLoadCatalog(childId)
        // The served episodes last 2 s; the cached catalog is given ten-minute ones.
        val catalog = component.catalogManager
        val cache = catalog.catalogRepository
        // Every 2-second duration in the cached catalog JSON is rewritten to 600, matching the
        // ten-minute media. The word boundary in the regex leaves other numbers that begin with 2
        // untouched.
        cache.save(cache.catalogJson!!.replace(Regex("\"duration_in_seconds\"\\s*:\\s*2\\b"), "\"duration_in_seconds\": 600"), cache.promotedSeasonsJson!!)
        catalog.loadLocal()
        // The test waits until the reloaded episode reports 600 s before the player loads it.
        waitFor { component.seasonRepository.getEpisode("moon-tales-s2-e1").duration == 600 }
        val player = component.player
        val episode = component.seasonRepository.getEpisode("moon-tales-s2-e1")

        player.load(episode)
        waitFor { player.status.value == PlayerStatus.PREPARED }
        // seekTo takes a fraction, so 0.25 of 600,000 ms gives the 150,000 ms asserted below.
        player.seekTo(0.25f)
        ShadowLooper.idleMainLooper()
        player.play()
        // Play then pause triggers the save. The position is still the one seeked to, because the
        // looper is not idled in between.
        player.pause()
        ShadowLooper.idleMainLooper()

        val resume = manager.getResumeLiveData(childId).value!!
        assertEquals(episode, resume.episode)
        assertEquals("Moon Tales S2:E1", resume.title)
        assertEquals(150_000, resume.currentPositionInMs)
        val stored = JSONObject(preferences.getString(childId, null)!!)
        assertEquals("moon-tales-s2-e1", stored.getString("episode_id"))
        assertEquals(150_000, stored.getInt("player_position"))

        // Within the last 20 s the point is dropped instead of saved.
        player.seekTo(0.99f)
        ShadowLooper.idleMainLooper()
        // 0.99 of 600,000 ms is 594,000 ms, which lies 6 s before the end and inside the 20 s
        // margin. This pause therefore removes the point from both the LiveData and the
        // preferences.
        player.play()
        player.pause()
        ShadowLooper.idleMainLooper()
        assertNull(manager.getResumeLiveData(childId).value)
        assertFalse(preferences.contains(childId))
    }

    @Test
    fun onStartAFreshSavedPointIsOfferedAndAnExpiredOneIsDeleted() {
        val fresh = "kid-fresh-" + System.nanoTime()
        val expired = "kid-expired-" + System.nanoTime()
        // Both points are stored before sign-in, so the manager finds them when it starts. The
        // point that is 47 hours old is offered, and the one that is 48 hours old counts as
        // expired and is deleted.
        preferences.edit()
            .putString(fresh, saved("moon-tales-s1-e2", 42_000, TimeUnit.HOURS.toMillis(47)))
            .putString(expired, saved("owl-nights-s1-e1", 42_000, TimeUnit.HOURS.toMillis(48)))
            .commit()

        // Signing in after seeding lets the manager read the stored points once the children load.
        signInWithChildrenAndLoadCatalog(fresh, expired)

        val offered = manager.getResumeLiveData(fresh).value!!
        assertEquals("moon-tales-s1-e2", offered.episode.id)
        assertEquals("Moon Tales S1:E2", offered.title)
        assertEquals(42_000, offered.currentPositionInMs)
        assertNull(manager.getResumeLiveData(expired).value)
        assertFalse(preferences.contains(expired))
        assertTrue(preferences.contains(fresh))
    }
}
