/*
 * Plays one catalog sound at a time. Each play call builds a Content, releases any current player
 * and asks the download manager for the sound, with this object as listener. The callbacks are
 * posted to the main thread and act only while the content still equals pending, so a newer
 * request wins. When the sound is ready, a MediaPlayer prepares asynchronously and starts itself,
 * and completion or failure calls stop, which clears pending and the LiveData.
 */
package app.player

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.bralavik.analytics.AnalyticsScreen
import app.pager3.Content
import app.pager3.ContentDownloadManager
import app.pager3.ContentLocation
import app.pager3.ContentType
import app.pager3.LocationType
import app.pager3.MonthChangeListener
import app.series.SerieMetadata
import episodes.EpisodeMetadata
import season.SeasonMetadata

/**
 * Plays the short sounds of the catalog (jingles and season previews) one at a time, from their
 * local copy, downloading it first when needed. [currentPlaying] holds the season whose sound is
 * playing, or null.
 */
class MetadataPlayer(val context: Context, val contentManager: ContentDownloadManager) : MonthChangeListener {

    /**
     * LiveData setValue may only run on the main thread, so the download callbacks are posted here
     * before they touch pending, playing or the player.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val playing = MutableLiveData<SeasonMetadata?>(null)
    private var mediaPlayer: MediaPlayer? = null
    /**
     * The content awaited from the manager. It is null once playback starts or stop runs.
     */
    private var pending: Content? = null

    fun currentPlaying(): LiveData<SeasonMetadata?> = playing

    /**
     * Returns the same LiveData as currentPlaying.
     */
    fun state(): LiveData<SeasonMetadata?> = playing

    fun play(season: SeasonMetadata, type: ContentType) {
        // Every type other than SEASON_PREVIEW plays the season's jingle URL.
        val url = if (type == ContentType.SEASON_PREVIEW) season.previewUrl else season.jingleUrl
        start(Content(season.id, type, url), season)
    }

    fun play(episode: EpisodeMetadata) {
        // Episode, series and category sounds pass a null season, so observers of playing see null
        // while those sounds play.
        start(Content(episode.id, ContentType.EPISODE_JINGLE, episode.jingleUrl), null)
    }

    fun showSerieJingle(serie: SerieMetadata) {
        start(Content(serie.id, ContentType.SERIE_JINGLE, serie.jingleUrl), null)
    }

    fun playCategoryJingle(categoryId: String, jingleUrl: String) {
        start(Content(categoryId, ContentType.CATEGORY_JINGLE, jingleUrl), null)
    }

    fun stop() {
        pending = null
        releasePlayer()
        if (playing.value != null) {
            playing.value = null
        }
    }

    private fun start(content: Content, season: SeasonMetadata?) {
        releasePlayer()
        pending = content
        // playing is set before the download finishes, so observers see the season while its sound
        // is still loading.
        playing.value = season
        val source = if (content.type == ContentType.SEASON_PREVIEW) {
            AnalyticsScreen.PARENTAL_SEASON_DETAILS
        } else {
            AnalyticsScreen.CHILD_CATALOGUE
        }
        contentManager.requestContent(content, source, this)
    }

    override fun onContentReady(content: Content, location: ContentLocation) {
        mainHandler.post {
            // A sound asked for later replaces this one.
            if (content == pending) {
                pending = null
                startPlayer(location)
            }
        }
    }

    override fun onContentFailed(content: Content) {
        mainHandler.post {
            // A failure for content that has been superseded is ignored, so it never stops the
            // newer sound.
            if (content == pending) {
                stop()
            }
        }
    }

    private fun startPlayer(location: ContentLocation) {
        val player = MediaPlayer()
        if (location.type == LocationType.LOCAL_ASSETS) {
            // Asset sounds are opened through a file descriptor with an offset and a length, and
            // use closes the descriptor once the data source is set. Other locations are passed as
            // a path or URL string.
            context.assets.openFd(location.value).use {
                player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
        } else {
            player.setDataSource(location.value)
        }
        player.setOnPreparedListener { it.start() }
        // Only the player still held in mediaPlayer may stop playback on completion, so an earlier
        // player can't end a newer sound.
        player.setOnCompletionListener { if (it === mediaPlayer) stop() }
        mediaPlayer = player
        // prepareAsync returns at once, and the prepared listener starts playback later.
        player.prepareAsync()
    }

    private fun releasePlayer() {
        // Clearing the field makes a second release call do nothing.
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
