/*
 * Forwards to Context.getString, so formatArgs follow String.format rules.
 */
package app.strings

import android.content.Context

class StringManager(val context: Context) {
  fun getString(resId: Int, vararg formatArgs: Any?): String = context.getString(resId, *formatArgs)
}
