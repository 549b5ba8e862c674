/*
 * Holds one catalog audio file's id, kind and optional download URL; source only returns type.
 */
package app.pager3

/**
 * One audio file of the catalog: the id of its serie, season, episode or category, its kind and
 * the URL it is downloaded from.
 */
data class Content(
    val id: String,
    val type: ContentType,
    val url: String?,
) {
    val source: ContentType
        get() = type
}
