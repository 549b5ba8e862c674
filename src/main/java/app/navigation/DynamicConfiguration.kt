/*
 * Ties a navigation pack and extra keys to the page containers it can show, looked up by UUID.
 */
package app.navigation

import app.navigation.ScreenRule as SeasonSearchItem

data class DynamicConfiguration(
    val id: String,
    val extraKeys: Map<String, String>,
    val navigationPack: NavigationPack,
    val pageContainerUuidsToPageContainer: Map<String, SeasonSearchItem>
) {
    fun getPageContainer(pageContainerUuid: String): SeasonSearchItem {
        // Fails with an IllegalStateException naming the UUID when it is absent, instead of
        // getValue's NoSuchElementException.
        check(pageContainerUuid in pageContainerUuidsToPageContainer) {
            "Must contains pageContainerUuid: $pageContainerUuid"
        }
        return pageContainerUuidsToPageContainer.getValue(pageContainerUuid)
    }
}
