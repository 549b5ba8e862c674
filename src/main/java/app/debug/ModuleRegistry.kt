/*
 * An ordered module list that skips repeats by equals, so each module appears only once.
 */
package app.debug

/** The modules registered with the app's core component, in the order they were registered. */
class ModuleRegistry {

    val modules = ArrayList<Any>()

    fun register(module: Any) {
        if (!modules.contains(module)) {
            modules.add(module)
        }
    }
}
