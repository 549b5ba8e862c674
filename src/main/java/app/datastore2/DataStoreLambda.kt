package app.datastore2

import android.content.Context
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
      else -> {
        return Unit
      }
    }
  }
}
