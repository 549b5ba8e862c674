/*
 * Derives two views per child from the blocked series in the child profiles. One is a cached
 * LiveData of the blocked series ids; the other, in seasonIdsByChild, holds the id of every season
 * of those series. init registers ChangeObserver instances with codes 0 and 1 on the profiles and
 * on the repository status. refreshSeasons needs an initialized repository and loaded profiles,
 * and it drops the entries of children no longer listed. setSerieBlocked edits the profile through
 * the profile manager, not through these caches.
 */
package jaltadex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.profile.ChildProfileManager
import app.series.SerieRepository
import app.series.RepositoryStatus

class ContentBlockedManager(
    val childProfileManager: ChildProfileManager,
    val serieRepository: SerieRepository
) {
    val seasonIdsByChild = mutableMapOf<String, List<String>>()
    private val liveDataByChild = mutableMapOf<String, LiveData<List<String>>>()

    fun observeBlockedSerieIds(childId: String): LiveData<List<String>> {
        // One LiveData per child is cached and reused until that child leaves the profiles.
        return liveDataByChild.getOrPut(childId) {
            val profileState = childProfileManager.getProfileState(childId)
            // Holds the ids from the start, so a caller may read them before it observes.
            MediatorLiveData<List<String>>().apply {
                value = profileState.value.blockedSerieIds
                // A null profile gives an empty list rather than keeping the previous ids.
                addSource(profileState) { profile -> value = profile?.blockedSerieIds.orEmpty() }
            }
        }
    }

    fun getSeasonIds(childId: String): List<String> {
        // Throws for a child not present at the last completed refresh.
        return seasonIdsByChild.getValue(childId)
    }

    fun setSerieBlocked(childId: String, serieId: String, blocked: Boolean) {
        val profile = childProfileManager.getProfileState(childId).value
        val blockedSerieIds = if (blocked) {
            // Blocking an id that is already blocked keeps one copy: [a] plus a is [a, a], and
            // distinct gives [a].
            profile.blockedSerieIds.plus(serieId).distinct()
        } else {
            // minus drops every copy of the id; an id not in the list leaves the list unchanged.
            profile.blockedSerieIds.minus(serieId)
        }
        // updateProfile receives both the old profile and the new one.
        childProfileManager.updateProfile(profile, profile.copy(blockedSerieIds = blockedSerieIds))
    }

    fun refreshSeasons() {
        // Skipped until the repository is initialized; the status observer calls again once it is.
        if (serieRepository.status.value != RepositoryStatus.INITIALIZED) {
            return
        }

        // The profiles must hold a value by now; null throws.
        val children = childProfileManager.profilesState.value!!
        val existingChildIds = children.map { it.id }

        // filterNot first copies the stale keys into a new list, so removing from the maps inside
        // forEach does not disturb the iteration.
        seasonIdsByChild.keys
            .filterNot { existingChildIds.contains(it) }
            .forEach {
                liveDataByChild.remove(it)
                seasonIdsByChild.remove(it)
            }

        // Lists are rebuilt from scratch: blocked series A with 2 seasons and B with 1 give 3 ids,
        // A's first.
        children.forEach { child ->
            seasonIdsByChild[child.id] = emptyList()

            child.blockedSerieIds.forEach { serieId ->
                val serie = serieRepository.getSerie(serieId)
                seasonIdsByChild[child.id] = seasonIdsByChild[child.id].orEmpty().plus(
                    serie.seasons.map { season ->
                        season.id
                    })
            }
        }
    }

    init {
        val onProfilesChanged =
            ChangeObserver(0, this)
        val onSerieRepositoryStatusChanged =
            ChangeObserver(1, this)

        // observeForever delivers any current value at once and stays registered for the manager's
        // lifetime.
        childProfileManager.profilesState.observeForever(onProfilesChanged)
        serieRepository.status.observeForever(onSerieRepositoryStatusChanged)
    }
}
