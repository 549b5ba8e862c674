/*
 * Groups the references that one multi-page container shares across its pages. All three
 * references are nullable and can be reassigned, while the registry is created once per presenter
 * and lives as long as it does.
 */
package layer

import app.action.HasNextActionCandidates
import app.layers.PlacementRequest
import app.navigation.MultiPageContainer
import flow.NavigationFlow

/**
 * The state shared by the pages of one shown multi-page container: the request that opened it,
 * the navigation flow it belongs to, the container, and the actions each page registered.
 */
class LayerPresenter(
    var placementRequest: PlacementRequest?,
    var layerNavigationFlow: NavigationFlow?,
    var pageContainer: MultiPageContainer?
) {
    /**
     * actionsByLayer starts empty; a layer with no entry has registered no actions.
     */
    val actionRegistry = ActionRegistry()

    class ActionRegistry {
        /** Per layer, the actions of each page by page index (null for the foreground and background pages). */
        val actionsByLayer = HashMap<Layer, MutableMap<Int?, List<HasNextActionCandidates>>>()
    }
}
