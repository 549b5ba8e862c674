/*
 * Exposes resume points both as one map and as per-child LiveData. lastEpisode only delegates, so
 * implementations need only resumeEpisodes and getResumeLiveData.
 */
package app.resume

import androidx.lifecycle.LiveData

/** Resume points of the child profiles: the episode and position each child last paused at. */
interface ResumeEpisodeManager {
    /** Resume episode by child profile id. */
    val resumeEpisodes: Map<String, ResumeEpisode>

    fun getResumeLiveData(childId: String): LiveData<ResumeEpisode>

    /** The last episode the child paused, as [getResumeLiveData]. */
    fun lastEpisode(childId: String): LiveData<ResumeEpisode> = getResumeLiveData(childId)
}
