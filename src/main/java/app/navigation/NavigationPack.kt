/*
 * Named set of navigation graphs keyed by placement key.
 */
package app.navigation

data class NavigationPack(
    val navigationPackId: String,
    val placementKeyToNavigationGraph: Map<String, NavigationGraph>,
) {
}
