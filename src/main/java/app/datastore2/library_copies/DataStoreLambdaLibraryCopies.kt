// Pasted library internals moved aside from DataStoreLambda: out of the build (see README).
package app.datastore2

import android.util.Log
import g0.u_2
import app.flow.state.p_2
import p0.k
import p0.m_2

/**
 * A deferred action chosen by kind. Kind 1 calls e on the state with the stored entry; any other
 * kind walks the state's entries and calls b on each one.
 */
class DataStoreLambdaLibraryCopies private constructor(
  private val kind: Int,
  private val target: Any,
  private val argument: Any,
) : () -> Any {

  /**
   * Kind 2 keeps the state as target and the fragment as argument; the entry is not stored.
   */
  constructor(fragment: u_2, entry: k, state: m_2) : this(2, state, fragment)

  /**
   * Kind 1 keeps only state and entry; saveState is not stored.
   */
  constructor(state: m_2, entry: k, saveState: Boolean) : this(1, state, entry)

  /**
   * Both branches return Unit. The Any return type only serves the () -> Any signature.
   */
  override fun invoke(): Any {
    when (kind) {
      1 -> {
        (target as m_2).e(argument as k)
        return Unit
      }
      else -> {
        val state = target as m_2
        @Suppress("UNCHECKED_CAST")
        for (entry in (state.f.b as p_2<*>).value as Iterable<k>) {
          // Logging is gated on the FragmentManager tag while the message is written under
          // FragmentNavigator, so only the FragmentManager level turns it on.
          if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
            Log.v(
              "FragmentNavigator",
              "Marking transition complete for entry $entry due to fragment ${argument as u_2} viewmodel being cleared"
            )
          }
          state.b(entry)
        }
        return Unit
      }
    }
  }
}
