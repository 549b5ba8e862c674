/*
 * Handles content-load callbacks for the Player held in data. When content for the current episode
 * is ready, it loads the media player from an asset or a URI, marks it prepared and runs any play
 * or seek requested earlier. It then appends the episode id from target to the current child's
 * played list, both in memory and as JSON in preferences.
 */
package app.pager

import android.content.SharedPreferences
import android.content.res.AssetFileDescriptor
import android.net.Uri
import app.profile.ChildProfile
import app.pager3.Content
import app.pager3.ContentLocation as ContentFileDescriptor
import app.pager3.MonthChangeListener as ContentLoadListener
import episodes.EpisodeMetadata
import observable.EpisodeListData
import org.json.JSONArray
import playback.Player
import playback.PlayerStatus
import meldetro.seasondetails.RowListener

// One class serving several roles; kind tells which one the constructor set up.
class PagerController(
	@JvmField val kind: Int,
	@JvmField var data: Any?,
	@JvmField var target: Any?
) : RowListener, ContentLoadListener {

	override fun onContentReady(content: Content, fileDescriptor: ContentFileDescriptor) {
		val player = data as Player
		val episode = player.currentEpisode.value!! as EpisodeMetadata
		val contentId = content.id
		// Results for any episode other than the current one are ignored.
		if (episode.id != contentId) {
			return
		}
		// Ordinal 0 opens value as an asset file, and ordinal 1 parses value as a URI.
		when (fileDescriptor.type.ordinal) {
			0 -> {
				val descriptor: AssetFileDescriptor = player.context.getAssets().openFd(fileDescriptor.value)
				val mediaPlayer = player.mediaPlayer
				try {
					// reset returns the player to idle so a new data source can be set after an
					// earlier one.
					mediaPlayer.reset()
					mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength())
				} finally {
					descriptor.close()
				}
				// prepare blocks until the source is ready, so PREPARED is published only
				// afterwards.
				mediaPlayer.prepare()
				player.status.value = PlayerStatus.PREPARED

				// Handle pending playback request
				if (player.playWhenPrepared) {
					player.playWhenPrepared = false
					player.play()
				}

				// Handle pending seek request
				val seek = player.pendingSeek
				// -1.0f means no seek is pending, and it is restored after seeking so the seek
				// runs once.
				if (seek != -1.0f) {
					player.seekTo(seek)
					player.pendingSeek = -1.0f
				}
			}
			1 -> {
				val uri = Uri.parse(fileDescriptor.value)
				val mediaPlayer = player.mediaPlayer
				mediaPlayer.reset()
				mediaPlayer.setDataSource(player.context, uri)
				mediaPlayer.prepare()
				player.status.value = PlayerStatus.PREPARED

				// Handle pending playback request
				if (player.playWhenPrepared) {
					player.playWhenPrepared = false
					player.play()
				}

				// Handle pending seek request
				val seek = player.pendingSeek
				if (seek != -1.0f) {
					player.seekTo(seek)
					player.pendingSeek = -1.0f
				}
			}
			else -> throw NoWhenBranchMatchedException()
		}

		// Record the episode id in the current child's stored list
		val childId = (player.childRepository.currentProfile.value as ChildProfile).id
		val episodeId = (target as EpisodeMetadata).id
		val store = player.playedEpisodes
		// getValue throws if no entry exists for childId after load.
		store.load(childId)
		val episodesByChild = store.episodesByChild
		val episodes = ((episodesByChild.getValue(childId) as EpisodeListData).value as Collection<String>).toMutableList()
		// The id is appended without checking whether it is already present, so it can appear more
		// than once.
		episodes.add(episodeId)
		(episodesByChild.getValue(childId) as EpisodeListData).value = episodes
		val editor: SharedPreferences.Editor = store.preferences.edit()
		// Stored under the child id as a JSON array string, for example ["a","b"].
		editor.putString(childId, JSONArray(episodes).toString())
		editor.apply()
	}

	override fun onContentFailed(content: Content) {
		val player = data as Player
		val episode = player.currentEpisode.value!! as EpisodeMetadata
		val contentId = content.id
		if (episode.id != contentId) {
			return
		}
		// Only the status changes, and the pending play and seek requests stay set.
		player.status.value = PlayerStatus.PREPARE_FAILED
	}

	override fun toString(): String {
		return when (kind) {
			else -> super.toString()
		}
	}

}
