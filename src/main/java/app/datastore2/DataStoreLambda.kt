package app.datastore2

import android.content.Context
import android.util.Log
import g0.u_2
import app.flow.state.p_2
import p0.k
import p0.m_2
import java.io.File

/**
 * Deferred action whose work depends on [kind]: building the preferences file of a data store,
 * handing an entry back to the navigator state, or completing the pending transitions of a
 * fragment whose view model is being cleared.
 */
class DataStoreLambda private constructor(
  private val kind: Int,
  private val target: Any,
  private val argument: Any,
) : () -> Any {

  /**
   * Kind 0 resolves the data store file from the delegate's name.
   */
  constructor(context: Context, delegate: DataStoreDelegate) : this(0, context, delegate)

  /**
   * Kind 2 keeps the state as target and the fragment as argument; the entry is not stored.
   */
  constructor(fragment: u_2, entry: k, state: m_2) : this(2, state, fragment)

  /**
   * Kind 1 keeps only state and entry; saveState is not stored.
   */
  constructor(state: m_2, entry: k, saveState: Boolean) : this(1, state, entry)

  override fun invoke(): Any {
    when (kind) {
      0 -> {
        val context = target as Context
        val name = (argument as DataStoreDelegate).name
        val fileName = "$name.preferences_pb"
        // Example: name "settings" gives <filesDir>/datastore/settings.preferences_pb under the
        // application context.
        return File(context.applicationContext.filesDir, "datastore/$fileName")
      }
      1 -> {
        (target as m_2).e(argument as k)
        return Unit
      }
      else -> {
        val state = target as m_2
        @Suppress("UNCHECKED_CAST")
        for (entry in (state.f.b as p_2<*>).value as Iterable<k>) {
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
