/*
 * Checks which episode the playback coordinator starts once another ends, against the catalog the
 * local server serves. Every test relies on loadCatalog having refreshed the catalog and waited
 * for the season repository, so that episode lookups by id find their seasons. The finish helper
 * hands one episode to the coordinator's navigation listener. It reports the single episode the
 * player then makes current, so each assertion reads as "after X, Y plays". The favourites test
 * first builds play counts and liked seasons through the play-history and liked-content
 * components, and the coordinator reads these when it chooses.
 */
package app.playback

import androidx.lifecycle.Observer
import app.episode.SeasonId
import com.zalnomex.proto.project.a.app.CustomApplication
import episodes.EpisodeMetadata
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import playback.PlayerStatus
import season.SeasonStatus
import testsupport.AppTest
import java.util.concurrent.TimeUnit

/** What the child player plays once an episode ends, over the catalog of the local server. */
class EpisodeNavigatorTest : AppTest() {
    private val component get() = CustomApplication.component

    @Before
    fun loadCatalog() {
        // refreshIfStale can return before data arrives, so the wait below holds the tests until
        // the season repository has the catalog their getEpisodeById calls read.
        component.catalogManager.refreshIfStale()
        waitFor { component.seasonRepository.getStatus().value == SeasonStatus.INITIALIZED }
    }

    /** The episode the coordinator starts once [episodeId] has ended, null when none. */
    private fun finish(episodeId: String): String? {
        val coordinator = component.playbackCoordinator
        val player = coordinator.player
        val started = mutableListOf<String>()
        // Null values are skipped, so a player that is cleared between episodes adds nothing to
        // the list.
        val observer = Observer<EpisodeMetadata?> { if (it != null) started.add(it.id) }
        player.currentEpisode.observeForever(observer)
        // observeForever delivers the current value at once, which is the episode already loaded,
        // so the list is cleared after registering to keep only episodes started by the navigation
        // below.
        started.clear()
        coordinator.navigationListener.navigateEpisode(component.seasonRepository.getEpisodeById(episodeId))
        // The helper waits only on the status, so the wait also passes when navigation starts
        // nothing.
        waitFor { player.status.value != PlayerStatus.PREPARING }
        player.currentEpisode.removeObserver(observer)
        // singleOrNull yields null both when nothing started and when two or more did, so a test
        // expecting an id fails in either case.
        return started.singleOrNull()
    }

    @Test
    fun aFinishedEpisodeIsCountedAndTheNextOneOfItsSeasonPlays() {
        val childId = signInWithAChild()
        val player = component.player
        player.load(component.seasonRepository.getEpisodeById("star-sailors-s1-e1"))
        val started = mutableListOf<String>()
        // This observer is never removed, so it records every episode the player moves to;
        // started[0] is the loaded s1-e1 itself, and index 1 is the first one started after it.
        player.currentEpisode.observeForever { if (it != null) started.add(it.id) }
        player.play()
        waitFor { player.status.value == PlayerStatus.PLAYING }
        // Advancing the main looper by one second lets the short served episode reach its end, so
        // the player moves on by itself.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        assertEquals("star-sailors-s1-e2", started[1])
        val mostListened = component.playHistoryRepository.childState(childId)
        // The play history is updated asynchronously after the end, so the test waits for an entry
        // before it reads the counts.
        waitFor { mostListened.value.isNotEmpty() }
        // The 300 ms episodes may also see s1-e2 end within that second.
        assertEquals(1, mostListened.value.single { it.episodeId == "star-sailors-s1-e1" }.listeningCount)
    }

    @Test
    fun withoutFavouritesTheNextSeasonFollowsAndTheSerieRestartsLockedEpisodesAreSkipped() {
        assertEquals("star-sailors-s2-e1", finish("star-sailors-s1-e2"))
        // star-sailors-s3 is not available yet, so s2 is the last season.
        assertEquals("star-sailors-s1-e1", finish("star-sailors-s2-e1"))
        // moon-tales-s1-e2 is paid: nothing plays for a child without subscription.
        assertEquals(null, finish("moon-tales-s1-e1"))
        // moon-tales-s2 holds a paid episode, so the serie restarts.
        assertEquals("moon-tales-s1-e1", finish("moon-tales-s1-e2"))
    }

    @Test
    fun inFavouritesTheMostListenedOrderThenTheLikedSeasonsChooseTheNext() {
        val childId = signInWithAChild()
        // Turning favourites on switches the coordinator to the most-listened and liked-season
        // order checked below.
        component.playbackCoordinator.playbackSettings.isFavoriteSelected = true
        val history = component.playHistoryRepository
        // The same episode is listed twice to raise its count from 1 to 2. Each step waits for the
        // exact id and count pair, so one write is done before the next navigation.
        for ((episodeId, count) in listOf("star-sailors-s1-e2" to 1, "star-sailors-s1-e2" to 2, "star-sailors-s2-e1" to 1)) {
            history.navigator.navigateEpisode(component.seasonRepository.getEpisodeById(episodeId))
            waitFor { MostListenedEpisode(episodeId, count) in history.childState(childId).value }
        }
        // No liked season: the most-listened list is the order, and it wraps.
        assertEquals("star-sailors-s2-e1", finish("star-sailors-s1-e2"))
        assertEquals("star-sailors-s1-e2", finish("star-sailors-s2-e1"))

        val likes = component.likedContentManager
        for (seasonId in listOf("star-sailors-s1", "star-sailors-s2", "owl-nights-s1")) likes.like(childId, SeasonId(seasonId))
        // Liking is asynchronous. Three completed likes mean all three seasons are recorded before
        // navigation reads them.
        waitFor { likes.getCompletedState(childId).value.size == 3 }
        // Once seasons are liked, the next episode is drawn from the liked seasons instead of the
        // most-listened list alone.
        assertEquals("star-sailors-s1-e2", finish("star-sailors-s1-e1"))
        assertEquals("star-sailors-s2-e1", finish("star-sailors-s1-e2"))
        // The serie's liked episodes are done: the next liked season, by listening count.
        assertEquals("owl-nights-s1-e1", finish("star-sailors-s2-e1"))
    }
}
