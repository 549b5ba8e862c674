/*
 * Holds mutable debug parameters beside a list of untyped flag listeners.
 */
package debug

import app.analytics2.DebugParams

class DebugParamsHolder(var debugParams: DebugParams) {
  val debugFlagsListeners = ArrayList<Any>()
}
