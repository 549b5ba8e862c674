package com.bumptech.glide

import episodes.EpisodeMetadata

/**
 * Badge rules of the parent zone's episode rows.
 */
object EmptySearchMetadata {

    /**
     * Same rule as [c_2.m].
     */
    @JvmStatic
    fun isNew(episode: EpisodeMetadata, now: Long): Boolean = c_2.m(episode, now)
}
