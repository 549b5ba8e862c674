/*
 * Lists the kinds of catalog audio: several jingles, a season preview and episode tracks.
 */
package app.pager3

/**
 * Kind of an audio file of the catalog.
 */
enum class ContentType {
    SERIE_JINGLE,
    SEASON_JINGLE,
    SEASON_PREVIEW,
    EPISODE_JINGLE,
    EPISODE_TRACK,
    CATEGORY_JINGLE,
}
