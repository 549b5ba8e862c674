/*
 * The download event's audio kinds, each with the fixed string sent as its value.
 */
package contentanalytics

/**
 * Kind of a downloaded audio file, reported in the download event as [value].
 */
enum class ContentEventType(val value: String) {
    SERIE_JINGLE("serie_jingle"),
    SEASON_JINGLE("season_jingle"),
    SEASON_PREVIEW("season_preview"),
    EPISODE_JINGLE("episode_jingle"),
    EPISODE_TRACK("episode_track"),
    CATEGORY_JINGLE("category_jingle")
}
