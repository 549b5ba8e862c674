/*
 * Plain mutable state, read directly by other components such as the layer operation manager.
 */
package app.layers

/**
 * Holds the placement request that is currently started, and the layers pushed for each started
 * placement.
 */
class LayerPlacementManager {

    var startedPlacementRequest: PlacementRequest? = null

    val flow: PlacementRequest? get() = startedPlacementRequest

    val layerStack = LayerStack()

    class LayerStack {
        val layers = ArrayList<List<Any>>()

        fun push(vararg layer: Any) {
            // Each call appends its arguments as one list, even when the list is empty.
            layers.add(layer.toList())
        }
    }
}
