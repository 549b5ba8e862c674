/*
 * Holds one child's played ids in a LikeState: d reads the current list, and k replaces it through
 * update.
 */
package observable

import bindings.LikeState

/** The episode ids played by one child, oldest first. */
class EpisodeListData(episodeIds: List<String>) : LikeState<List<String>>(episodeIds) {

    fun d(): List<String> = value

    fun k(episodeIds: List<String>) {
        update(episodeIds)
    }
}
