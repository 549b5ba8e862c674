package com.bumptech.glide

import androidx.navigation.NavDestination

/**
 * Ordering and matching helpers over catalog items and destinations.
 */
object d_2 {

    /**
     * The seasons whose ids are listed, in the order of [ids]; ids with no season are skipped.
     */
    @JvmStatic
    fun g(ids: List<String>, seasons: List<season.SeasonMetadata>): List<season.SeasonMetadata> {
        val byId = seasons.associateBy { it.id }
        return ids.mapNotNull { byId[it] }
    }

    /**
     * The series whose ids are listed, in the order of [ids]; ids with no series are skipped.
     */
    @JvmStatic
    @JvmName("gSeries")
    fun g(series: List<app.series.SerieMetadata>, ids: List<String>): List<app.series.SerieMetadata> {
        val byId = series.associateBy { it.id }
        return ids.mapNotNull { byId[it] }
    }

    /**
     * Whether the destination, or one of the graphs holding it, has the id.
     */
    @JvmStatic
    fun s(destination: NavDestination, id: Int): Boolean {
        var current: NavDestination? = destination
        while (current != null) {
            if (current.id == id) {
                return true
            }
            current = current.parent
        }
        return false
    }

    /**
     * The entries of an enum, read back from its constants.
     */
    @JvmStatic
    fun <T : Enum<T>> f(entries: Array<T>): List<T> = entries.toList()
}
