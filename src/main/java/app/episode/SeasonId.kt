/*
 * Wraps a season id string as a ContentType value, with equality and hashing taken from the id.
 */
package app.episode

data class SeasonId(
    val seasonId: String
) : ContentType {
    override fun toString(): String = "Season(seasonId=$seasonId)"
}
