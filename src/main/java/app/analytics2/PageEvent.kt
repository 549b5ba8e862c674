/*
 * Names one page of a page container, and it can be built as a copy of another.
 */
package app.analytics2

/** A page of a page container, as page enter, exit and change events name it. */
data class PageEvent(
    val pageId: String,
    val pageContainerUuid: String,
    val pageLabel: String?
) {
    /**
     * Copies all three fields, the same as the data class copy().
     */
    constructor(pageData: PageEvent) : this(pageData.pageId, pageData.pageContainerUuid, pageData.pageLabel)
}
