package app.datastore2

import android.content.Context

// Supplies no data migrations for a preferences data store.
object NoOpContextLambda : Function1<Context, List<Any>> {
  /**
   * Ignores the context and always returns an empty list.
   */
  override fun invoke(it: Context) = emptyList<Any>()
}
