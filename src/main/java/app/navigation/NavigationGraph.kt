/*
 * Graph rooted at one page container, mapping each navigation target to a container UUID.
 */
package app.navigation

data class NavigationGraph(
    val uuid: String,
    val rootPageContainerUuid: String,
    val requirements: List<Targeting>,
    val capabilities: List<Targeting>,
    val navigationTargetToPageContainerUuid: Map<NavigationTarget, String>
) {
}
