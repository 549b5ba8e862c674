package app.parentzone.home

/**
 * Heroes block shown in the feed alongside the ordinary sections.
 */
data class HeroesSection(
    val title: String,
    // Index of the section this section is inserted at
    val positionWithinSections: Int,
    val characters: List<Any>,
)
