/*
 * Drives the listening analytics end to end against the local content server: a real player plays
 * a catalog episode, and the tests read back what the server received on /events/start and
 * /events/tick and what is left in the queue files start_payloads.json and tick_payloads.json.
 * setUp makes the season's episodes readable before any test asks for them. The helpers drain,
 * posted and queued are the only probes: drain waits on the tracker's worker handler, posted
 * flattens every uploaded JSON array into its events, and queued lists the eventIds still stored
 * in a file. The last test points the base URL at a dead port and restores it in finally.
 */
package listening

import app.listening.ListeningTrackerTask
import app.server.ServerUrl
import com.zalnomex.proto.project.a.app.CustomApplication
import localserver.ContentServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import playback.PlayerStatus
import season.SeasonStatus
import testsupport.AppTest
import testsupport.LocalServer
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Listening analytics: start and tick events of the played episode, queued in files and uploaded. */
class ListeningTrackerTest : AppTest() {
    private lateinit var server: ContentServer
    /**
     * A getter rather than a stored value, so every access reads the graph of the application
     * started for the current test, since AppTest drops the graphs after each test.
     */
    private val component get() = CustomApplication.component

    @Before
    fun setUp() {
        server = LocalServer.start()
        // The refresh must finish before the tests call getEpisodes, which the wait on INITIALIZED
        // ensures.
        component.catalogManager.forceRefresh()
        waitFor { component.seasonRepository.getStatus().value == SeasonStatus.INITIALIZED }
    }

    /** Waits until the work already posted to [tracker]'s handler has run. */
    private fun drain(tracker: ListeningTracker) {
        val done = CountDownLatch(1)
        tracker.workerHandler.post { done.countDown() }
        // The latch counts down only once the handler reaches the posted marker; after ten seconds
        // await returns false and the test fails instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    /**
     * Each received body is a JSON array of events, so bodies [a, b] and [c] give a, b, c in the
     * order received; the server lives for the whole run, so bodies from earlier tests may still
     * be listed.
     */
    private fun posted(path: String): List<JSONObject> =
        server.received(path).flatMap { body -> JSONArray(body).let { a -> (0 until a.length()).map(a::getJSONObject) } }

    /**
     * An emptied file reads as "[]" and gives no ids, while a file that does not exist makes
     * readText throw.
     */
    private fun queued(name: String) = JSONArray(File(component.application.filesDir, name).readText().ifEmpty { "[]" })
        .let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("eventId") } }

    @Test
    fun playingAnEpisodeUploadsItsStartAndTicksAndEmptiesTheQueue() {
        val tracker = component.listeningTracker.value
        val episode = component.seasonRepository.getEpisodes().first()
        val player = component.player
        player.load(episode)
        player.play()
        waitFor { player.status.value == PlayerStatus.PLAYING }

        // Matching on the episode id skips starts from earlier tests, and last takes the newest of
        // them.
        waitFor { posted("/events/start").any { it.getString("episodeId") == episode.id } }
        val start = posted("/events/start").last { it.getString("episodeId") == episode.id }
        // A session counts its events from 0 at the start, and the first tick is expected to carry
        // 1.
        assertEquals(0L, start.getLong("index"))
        assertEquals("distant_${episode.id}", start.getString("contentId"))
        assertEquals(component.listeningEventStorage.preferences.getString("parent_id", null), start.getString("parentId"))
        val session = start.getString("listeningId")

        // Waits up to 15 seconds instead of the default 10 for the first tick of this session.
        waitFor(15) { posted("/events/tick").any { it.getString("listeningId") == session } }
        val tick = posted("/events/tick").first { it.getString("listeningId") == session }
        assertEquals(1L, tick.getLong("index"))
        assertEquals(start.getString("listenerId"), tick.getString("listenerId"))
        // After the pause and the drain, every event of the session must have been uploaded and
        // removed, so both files are empty.
        player.pause()
        drain(tracker)
        assertEquals(emptyList<String>(), queued("start_payloads.json") + queued("tick_payloads.json"))
    }

    @Test
    fun aShortPauseKeepsTheSessionWhileALongPauseOrAnotherEpisodeStartsANewOne() {
        // The destructuring needs at least two episodes in the season.
        val (first, second) = component.seasonRepository.getEpisodes()
        val player = component.player
        // Starts already received are counted so that only this test's starts are compared below.
        val before = posted("/events/start").size
        fun play() {
            player.play()
            waitFor { player.status.value == PlayerStatus.PLAYING }
        }
        player.load(first)
        play()
        player.pause()
        // After a four-minute pause, playing again is expected to continue the same session and
        // post no start.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4))
        play()
        player.pause()
        // A five-minute pause is expected to end the session, so this play posts a new start for
        // the first episode.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5))
        play()
        // Loading another episode is expected to start a new session even though no pause came
        // before it.
        player.load(second)
        play()
        player.pause()
        drain(component.listeningTracker.value)

        val starts = posted("/events/start").drop(before)
        // The trace above gives three starts (first, first after the long pause, second), each
        // with its own listeningId.
        assertEquals(listOf(first.id, first.id, second.id), starts.map { it.getString("episodeId") })
        assertEquals(3, starts.map { it.getString("listeningId") }.toSet().size)
    }

    @Test
    fun aFailedUploadKeepsTheQueueWhichTheNextStartUploads() {
        val tracker = component.listeningTracker.value
        val episodeId = component.seasonRepository.getEpisodes().first().id
        val now = System.currentTimeMillis()
        // Nothing listens on port 1.
        System.setProperty(ServerUrl.BASE_URL_PROPERTY, "http://127.0.0.1:1")
        try {
            // Two starts in two sessions and one tick all fail to upload while the URL points at
            // port 1.
            tracker.onListeningStart(ListeningStartEvent("start-a", "session-a", episodeId, 0, 5000, 1000, now))
            tracker.onListeningTick(ListeningTickEvent("tick-a", "session-a", 1, episodeId, 0, 5000, 6000, now))
            tracker.onListeningStart(ListeningStartEvent("start-b", "session-b", episodeId, 0, 5000, 0, now))
            drain(tracker)
        } finally {
            // Restored before the asserts so that the restarted tracker below reaches the local
            // server.
            System.setProperty(ServerUrl.BASE_URL_PROPERTY, server.baseUrl())
        }
        // Failed events stay queued in the order they came, starts and ticks in separate files.
        assertEquals(listOf("start-a", "start-b"), queued("start_payloads.json"))
        assertEquals(listOf("tick-a"), queued("tick_payloads.json"))

        // The next start of the app reads the files and uploads them.
        val restarted = with(component) {
            // A second tracker built from the same dependencies stands for the next start of the
            // app and must find the queue in the files.
            ListeningTracker(authSessionController, childProfileManager, ageCalculator, contentDownloadManager,
                application, thirdPartyScope.listeningConfig, seasonRepository, listeningEventStorage, handler)
        }
        // The task is posted on the restarted tracker's own handler, so drain below waits for its
        // upload.
        restarted.workerHandler.post(ListeningTrackerTask(restarted, 1))
        drain(restarted)
        // The prefix filter drops events from real playback in other tests; the queued order must
        // survive the upload.
        assertEquals(listOf("start-a", "start-b"), posted("/events/start").map { it.getString("eventId") }.filter { it.startsWith("start-") })
        assertEquals(listOf("tick-a"), posted("/events/tick").map { it.getString("eventId") }.filter { it.startsWith("tick-") })
        assertEquals(emptyList<String>(), queued("start_payloads.json") + queued("tick_payloads.json"))
    }
}
