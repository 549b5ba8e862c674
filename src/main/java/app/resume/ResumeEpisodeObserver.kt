/*
 * Routes LiveData changes into ResumeEpisodeManager2 by the kind number given at construction: 0
 * is profile load state, 1 is player status, 2 is the profile list, and any other number is season
 * status. Load and season changes retry restoring saved episodes. Profile lists give each profile
 * a LiveData. Player changes save or clear the current child's resume point in SharedPreferences
 * and in the manager's maps.
 */
package app.resume

import kotlin.collections.getValue as d
import androidx.lifecycle.MutableLiveData as F
import androidx.lifecycle.Observer as G_2
import app.profile.ChildProfile
import app.profile.ProfileLoadState
import org.json.JSONObject
import playback.PlayerStatus
import season.SeasonStatus

class ResumeEpisodeObserver<T>(
    val manager: ResumeEpisodeManager2,
    val kind: Int
) : G_2<T> {
    override fun onChanged(value: T) {
        when (kind) {
            // restoreSavedEpisodes returns early until seasons, series and profiles are all
            // INITIALIZED, so this branch and the season branch each retry it.
            0 -> if (value as ProfileLoadState == ProfileLoadState.INITIALIZED) {
                manager.restoreSavedEpisodes()
            }

            1 -> {
                val playerStatus = value as PlayerStatus
                val player = manager.player

                // Estos estados del Player indican que no hay un episodio seleccionado y, por lo tanto, nada que estar recuperando ni guardando
                if (playerStatus == PlayerStatus.EPISODE_NOT_SET || playerStatus == PlayerStatus.RELEASED)
                    return

                // Si el estado del player es PREPARED significa que tenemos un episodio preparado, por lo que debemos intentar guardar su posición
                if (playerStatus == PlayerStatus.PREPARED) {
                    // Saves only inside a window: at least 20000 ms in, and more than 20000 ms
                    // before the end, with duration multiplied by 1000. With duration 300 the end
                    // limit is 280000, so 150000 saves and 290000 clears.
                    val currentPosition = player.mediaPlayer.currentPosition.toLong()

                    if (currentPosition >= ResumeEpisodeManager2.minPositionMs
                        && player.currentEpisode.value!!.duration * 1000 - ResumeEpisodeManager2.positionMarginMs > currentPosition
                    ) {
                        val episode = player.currentEpisode.value!!
                        val childProfileId = manager.childProfileManager.currentProfile.value.id
                        val playerPositionInMillis = player.mediaPlayer.currentPosition

                        // Stored as JSON under the child id; restoreSavedEpisodes reads these keys
                        // and drops entries 48 hours or more past the timestamp.
                        val episodeIdToPlayerPositionPair = JSONObject().apply {
                            put("episode_id", episode.id)
                            put("player_position", playerPositionInMillis)
                            put("timestamp", manager.timeManager.getCurrentTimeMillis())
                        }

                        manager.sharedPreferences.edit().run {
                            putString(childProfileId, episodeIdToPlayerPositionPair.toString())
                            apply()
                        }

                        val resumeEpisodeData =
                            ResumeEpisode(episode, manager.buildEpisodeTitle(episode), playerPositionInMillis)
                        manager.resumeEpisodes[childProfileId] = resumeEpisodeData
                        // d throws on a missing key, so an entry is created first.
                        if (childProfileId !in manager.resumeLiveData) {
                            manager.resumeLiveData[childProfileId] = F()
                        }
                        manager.resumeLiveData.d(childProfileId).value = resumeEpisodeData

                        // Returning skips the clear below; any other status, or a PREPARED
                        // position outside the window, reaches clearResumeEpisode.
                        return
                    }
                }

                // Mediante el estado del Player hemos concluido que deberemos borrar la información que pudieramos tener almacenada
                manager.clearResumeEpisode()
            }

            // Gives each profile a LiveData so that later d lookups find one.
            2 -> (value as List<ChildProfile>).forEach {
                if (it.id !in manager.resumeLiveData) {
                    manager.resumeLiveData[it.id] = F()
                }
            }

            else -> if (value as SeasonStatus == SeasonStatus.INITIALIZED) {
                manager.restoreSavedEpisodes()
            }
        }
    }
}
