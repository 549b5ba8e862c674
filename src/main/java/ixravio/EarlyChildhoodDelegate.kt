/*
 * Receives the home feed outcome: either an error, or a title with its sections to show.
 */
package ixravio

/**
 * The early childhood zone as the home controller sees it: it shows what the home feed holds.
 */
interface EarlyChildhoodDelegate {
    fun displayError()

    fun displaySections(title: String, sections: List<EarlyChildhoodHomeSection>)
}
