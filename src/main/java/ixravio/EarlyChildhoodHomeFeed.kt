/*
 * Holds the title, formatted with the child profile's name, and the ordered, filtered sections
 * that buildFeed returns.
 */
package ixravio

data class EarlyChildhoodHomeFeed(
    val title: String,
    val sections: List<EarlyChildhoodHomeSection>
)
