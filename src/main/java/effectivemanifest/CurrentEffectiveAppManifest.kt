/*
 * Wraps a supplier of filter key values as a function object. The returned map is whatever the
 * supplier gives; nothing is cached.
 */
package effectivemanifest

/**
 * The key values in force now: each call reads [keyValues] again, so a change of the user status
 * is seen by the next filter check.
 */
class CurrentEffectiveAppManifest(private val keyValues: () -> Map<String, Boolean>) : () -> Map<String, Boolean> {

    override fun invoke(): Map<String, Boolean> = keyValues()
}
