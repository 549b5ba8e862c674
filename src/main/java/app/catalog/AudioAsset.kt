/*
 * Holds one audio file's name and URL read from catalog JSON.
 */
package app.catalog

data class AudioAsset(
    val name: String,
    val url: String,
)
