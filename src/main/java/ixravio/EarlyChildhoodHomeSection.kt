/*
 * Describes one home section card; coverUrl and coverRes simply return the icon fields, which
 * buildFeed sets to a remote URL for catalog sections and a drawable otherwise.
 */
package ixravio

import app.parentzone.home.ContentMetadata

data class EarlyChildhoodHomeSection(
    val id: String,
    val title: String,
    val textColor: Int,
    val iconRes: Int?,
    val iconUrl: String?,
    val color: Int,
    val content: List<ContentMetadata>,
    val availableInNightMode: Boolean,
    val jingleUrl: String?
) {
    /** The card cover: the section icon, remote first. */
    val coverUrl: String?
        get() = iconUrl

    /**
     * Catalog sections carry 0 here, built-in ones a drawable id.
     */
    val coverRes: Int?
        get() = iconRes
}
