/*
 * Shared contract for feed items: every implementer supplies a title and an age rating.
 */
package app.parentzone.home

import rating.AgeRating

/** What a serie and a season have in common for the feeds. */
interface ContentMetadata {
    val title: String
    val ageRating: AgeRating
}
