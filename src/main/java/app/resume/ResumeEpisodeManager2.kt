package app.resume

import kotlin.collections.getValue as d
import android.content.SharedPreferences
import androidx.lifecycle.LiveData as C_2
import androidx.lifecycle.MutableLiveData as F
import app.profile.ChildProfile
import app.profile.ChildProfileManager
import app.profile.ProfileLoadState
import app.series.RepositoryStatus
import app.series.SerieRepository
import episodes.EpisodeMetadata
import org.json.JSONObject
import playback.Player
import playback.PlayerStatus
import season.SeasonRepository
import season.SeasonStatus
import time.TimeManager
import java.util.concurrent.TimeUnit

class ResumeEpisodeManager2(
    val childProfileManager: ChildProfileManager,
    val player: Player,
    val seasonRepository: SeasonRepository,
    val serieRepository: SerieRepository,
    val sharedPreferences: SharedPreferences,
    val timeManager: TimeManager
) : ResumeEpisodeManager {

    companion object {
        /**
         * A save 48 h (172800000 ms) old or older is deleted on restore instead of shown.
         */
        val EXPIRY_MS = TimeUnit.HOURS.toMillis(48)
        /**
         * These are 20000 ms each, applied in ResumeEpisodeObserver when deciding whether to save.
         */
        val minPositionMs = TimeUnit.SECONDS.toMillis(20)
        val positionMarginMs = TimeUnit.SECONDS.toMillis(20)
    }

    var started: Boolean = false

    val seasonStatusObserver = ResumeEpisodeObserver<SeasonStatus>(this, 3)

    val playerObserver = ResumeEpisodeObserver<PlayerStatus>(this, 1)
    val profileObserver = ResumeEpisodeObserver<List<ChildProfile>>(this, 2)
    val childProfileStatusObserver = ResumeEpisodeObserver<ProfileLoadState>(this, 0)

    override val resumeEpisodes = LinkedHashMap<String, ResumeEpisode>()
    val resumeLiveData = LinkedHashMap<String, F<ResumeEpisode>>()

    /**
     * A holder exists only once the profile list or a save has created one for this id.
     */
    override fun getResumeLiveData(childId: String): C_2<ResumeEpisode> =
        resumeLiveData.d(childId)

    fun buildEpisodeTitle(episode: EpisodeMetadata): String {
        val season = seasonRepository.getSeason(episode)
        val serie = serieRepository.getSerie(season)
        // The +1 makes the numbers 1-based, so the third episode of the second season gives "Title
        // S2:E3". An episode missing from its list gives 0.
        val episodeId = season.episodes.indexOf(episode) + 1
        val seasonId = serie.seasons.indexOf(season) + 1
        return "${serie.title} S$seasonId:E$episodeId"
    }

    /**
     * This is called from several observers. It does nothing until seasons, series and profiles
     * are all initialized, so only the last of them to become ready restores anything.
     */
    fun restoreSavedEpisodes() {
        val currentTime = timeManager.getCurrentTimeMillis()

        // Si no tenemos los datos de las temporadas o las series cargados no podemos recuperar los episodios.
        if (seasonRepository.status.value != SeasonStatus.INITIALIZED
            || serieRepository.status.value != RepositoryStatus.INITIALIZED
            || childProfileManager.initializationState.value != ProfileLoadState.INITIALIZED
        ) {
            return
        }

        // Sólo restauraremos los guardados de perfiles que no sean el perfil por defecto.
        childProfileManager.profilesState.value.filter { it.id != "default_child_profile_id" }.forEach { childProfile ->
            val childProfileId = childProfile.id
            // A profile with no stored entry is skipped, and the loop moves on to the next one.
            val lastSavedEpisode = sharedPreferences.getString(childProfileId, null) ?: return@forEach

            val savedEpisodeIdAndPos = JSONObject(lastSavedEpisode)

            // getLong and the getString and getInt below throw JSONException if a field is absent.
            val timestamp = savedEpisodeIdAndPos.getLong("timestamp");
            val timeDiff = currentTime - timestamp;

            // El episodio guardado ha expirado, por lo que lo eliminareos del caché.
            if (timeDiff >= EXPIRY_MS) {
                sharedPreferences.edit().run {
                    remove(childProfileId)
                    apply()
                }
                return@forEach
            }

            // La información necesaria para recuperar un episodio guardado se recupera de siguiente forma:
            // R.1 Utilizaremos el id del episodio para cargar el EpisodeMetada lo cual nos permitirá adquirir el titulo
            val episodeId: String = savedEpisodeIdAndPos.getString("episode_id")
            val episodePlayerCurrentPosition: Int = savedEpisodeIdAndPos.getInt("player_position")
            val episode = seasonRepository.getEpisode(episodeId)
            val title = buildEpisodeTitle(episode)

            // Una vez disponemos del EpisodeMetadata asociado al id del Episodio podemos actualiaar el LiveData del ChildProfile asociado.
            val resumeEpisode = ResumeEpisode(episode, title, episodePlayerCurrentPosition)
            // This relies on a holder already existing for this profile id.
            resumeLiveData.d(childProfileId).value = resumeEpisode
            resumeEpisodes[childProfileId] = resumeEpisode
        }
    }

    fun clearResumeEpisode() {
        // Only the default profile's entry is cleared, from preferences, the map and its holder.
        // Posting null tells observers there is no resume episode.
        val childId = childProfileManager.currentProfile.value.id

        sharedPreferences.edit().run {
            remove(childId)
            apply()
        }

        resumeEpisodes.remove(childId)

        resumeLiveData.d(childId).value = null
    }
}
