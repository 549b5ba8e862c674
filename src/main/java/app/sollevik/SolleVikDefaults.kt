/*
 * A single shared empty set; adding it to another set changes nothing.
 */
package app.sollevik

/** Capabilities the SDK adds to those of the app; the app declares none of its own. */
object SolleVikDefaults {
    @JvmStatic
    val capabilities: Set<Any> = emptySet()
}
