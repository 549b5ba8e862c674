/*
 * The status moves from EPISODE_NOT_SET to PREPARING on load, to PREPARED once the file is ready
 * and to PLAYING on play. It goes back to PREPARED on pause or completion, and ends as RELEASED.
 * Requests made before the file is ready are held in playWhenPrepared and pendingSeek, and load
 * clears them. Status and episode are LiveData values, so their setters must run on the main
 * thread.
 */
package playback

import android.content.Context
import android.media.MediaPlayer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.bralavik.analytics.AnalyticsScreen
import app.pager.PagerController
import app.pager3.Content
import app.pager3.ContentDownloadManager
import app.pager3.ContentType
import app.playback.EpisodeNavigator
import app.profile.ChildProfileManager
import episodes.EpisodeMetadata
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The episode player of the child zones. It holds the current episode and its status; the audio
 * file is fetched through the download manager and prepared by a [PagerController]. When an episode
 * ends, every navigation listener is told which episode finished.
 */
class Player(
    val context: Context,
    val contentDownloadManager: ContentDownloadManager,
    val childRepository: ChildProfileManager,
    val playedEpisodes: PlayerHistory
) {

    /**
     * One MediaPlayer serves for the whole life of this object; release ends it.
     */
    val mediaPlayer = MediaPlayer()

    val status = MutableLiveData(PlayerStatus.EPISODE_NOT_SET)

    val currentEpisode = MutableLiveData<EpisodeMetadata?>()

    val muted = MutableLiveData(false)

    /** True while the status is PREPARING: from load until the episode is prepared or has failed. */
    val isTransitioning = MutableStateFlow(false)

    /** A play requested before the episode was prepared. */
    var playWhenPrepared = false

    var shouldPlay: Boolean
        get() = playWhenPrepared
        set(value) {
            playWhenPrepared = value
        }

    /** A relative seek requested before the episode was prepared, -1 when none. */
    var pendingSeek = -1.0f

    val navigationListeners = NavigationListeners()

    val navigation: NavigationListeners
        get() = navigationListeners

    val events = Events()

    val metadata: MutableLiveData<EpisodeMetadata?>
        get() = currentEpisode

    val player: MediaPlayer
        get() = mediaPlayer

    init {
        // Keeps isTransitioning in step with every status change; this observer is never removed.
        status.observeForever { isTransitioning.value = it == PlayerStatus.PREPARING }
        mediaPlayer.setOnCompletionListener {
            // Completion goes back to PREPARED, so a later play calls start again and restarts the
            // finished file from its beginning.
            status.value = PlayerStatus.PREPARED
            val episode = currentEpisode.value
            if (episode != null) {
                // Listeners get the episode that just ended, even if one of them loads another.
                for (listener in navigationListeners.listeners) {
                    listener.navigateEpisode(episode)
                }
            }
        }
    }

    fun addListener(listener: EpisodeNavigator) {
        navigationListeners.addListener(listener)
    }

    /**
     * Makes the episode current and fetches its audio; the player is PREPARED once the file is
     * ready. A pending play or seek is dropped.
     */
    fun load(episode: EpisodeMetadata) {
        // The old episode's audio stops before the switch.
        if (status.value == PlayerStatus.PLAYING) {
            mediaPlayer.pause()
        }
        playWhenPrepared = false
        pendingSeek = -1.0f
        // The episode is set before the status, so status observers already see the new episode.
        currentEpisode.value = episode
        status.value = PlayerStatus.PREPARING
        val content = Content(episode.id, ContentType.EPISODE_TRACK, episode.audioUrl)
        contentDownloadManager.requestContent(content, AnalyticsScreen.CHILD_CATALOGUE, PagerController(2, this, episode))
    }

    fun play() {
        when (status.value) {
            PlayerStatus.PREPARED -> {
                mediaPlayer.start()
                status.value = PlayerStatus.PLAYING
            }
            // Before an episode is ready, play is only recorded; in PLAYING, PREPARE_FAILED or
            // RELEASED it does nothing.
            PlayerStatus.PREPARING, PlayerStatus.EPISODE_NOT_SET -> playWhenPrepared = true
            else -> Unit
        }
    }

    fun pause() {
        if (status.value == PlayerStatus.PLAYING) {
            mediaPlayer.pause()
            status.value = PlayerStatus.PREPARED
        } else {
            // Pausing when not playing cancels a recorded play.
            playWhenPrepared = false
        }
    }

    /**
     * Seeks to a position relative to the episode length, 0 being the start and 1 the end.
     */
    fun seekTo(relativePosition: Float) {
        val current = status.value
        if (current == PlayerStatus.PREPARED || current == PlayerStatus.PLAYING) {
            // With a duration of 200000 ms, a relative position of 0.5 seeks to 100000 ms.
            mediaPlayer.seekTo((mediaPlayer.duration * relativePosition).toInt())
        } else {
            // Any other status stores the seek, even after a failure or a release.
            pendingSeek = relativePosition
        }
    }

    fun release() {
        mediaPlayer.release()
        // After this, play and pause no longer touch the released MediaPlayer.
        status.value = PlayerStatus.RELEASED
    }

    /** The listeners told of each finished episode. */
    class NavigationListeners {
        /**
         * Copy-on-write lets listeners be added while a completion loop runs over the list.
         */
        val listeners: MutableList<EpisodeNavigator> = CopyOnWriteArrayList()

        fun addListener(listener: EpisodeNavigator) {
            listeners.add(listener)
        }
    }

    /** Status changes of the player. */
    inner class Events {
        fun addObserver(observer: Observer<PlayerStatus>) {
            status.observeForever(observer)
        }
    }
}
