/*
 * Wraps an episode id string as a ContentType value, with equality and hashing taken from the id.
 */
package app.episode

data class EpisodeId(
    val episodeId: String
) : ContentType {
    override fun toString(): String = "Episode(episodeId=$episodeId)"
}
