/*
 * One shared empty set, so nothing is ever added by default.
 */
package app.sollevik

/** Requirements the SDK adds to those of each placement. */
object PlacementDefaults {
    @JvmStatic
    val requirements: Set<Any> = emptySet()
}
