/*
 * Immutable home section value holding an id, a title, a content list and a night-mode flag.
 */
package app.childhood.home

import app.parentzone.home.ContentMetadata

data class MiddleChildhoodHomeSection(val id: String,
                                      val title: String,
                                      val sectionContent : List<ContentMetadata>,
                                      val availableInNightMode: Boolean) {

    /**
     * Keeps the id, title and flag and replaces only the content list.
     */
    fun copyWithContent(items : List<ContentMetadata>) =
        MiddleChildhoodHomeSection(id, title, items, availableInNightMode)
}
