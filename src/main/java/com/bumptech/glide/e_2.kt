package com.bumptech.glide

import app.pager3.Content
import app.pager3.ContentType
import app.series.SerieMetadata

/**
 * Helpers over series contents and resource references.
 */
object e_2 {

    /**
     * Every downloadable content of a series: the preview and jingle of each season, the track and
     * jingle of each episode, then the series jingle.
     */
    @JvmStatic
    fun f(serie: SerieMetadata): List<Content> {
        val contents = ArrayList<Content>()
        for (season in serie.seasons) {
            contents.add(Content(season.id, ContentType.SEASON_PREVIEW, season.previewUrl))
            contents.add(Content(season.id, ContentType.SEASON_JINGLE, season.jingleUrl))
        }
        for (season in serie.seasons) {
            for (episode in season.episodes) {
                contents.add(Content(episode.id, ContentType.EPISODE_TRACK, episode.audioUrl))
                contents.add(Content(episode.id, ContentType.EPISODE_JINGLE, episode.jingleUrl))
            }
        }
        contents.add(Content(serie.id, ContentType.SERIE_JINGLE, serie.jingleUrl))
        return contents
    }

    /**
     * Splits a resource reference such as "@drawable/name" into its parts around "/".
     */
    @JvmStatic
    fun l(value: String): List<String> = value.split("/")
}
