/*
 * Builds one ViewTreeBuilder from the context at construction and exposes it untyped.
 */
package xml

import android.content.Context
import app.inflate.ViewTreeBuilder

/** Gives the runtime inflater for layout resources of the app. */
class LayoutInflaterService(context: Context, private val kind: Int) {

    val builder: Any = ViewTreeBuilder(context)
}
