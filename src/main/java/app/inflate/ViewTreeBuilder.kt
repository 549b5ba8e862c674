/*
 * Adds only a prefix list to ViewInflater, so a bare tag such as TextView can resolve as
 * android.widget.TextView.
 */
package app.inflate

import android.content.Context

/** The inflater of runtime layout XML: tags without a package are looked up in [VIEW_PREFIXES]. */
internal class ViewTreeBuilder(context: Context) : ViewInflater(context) {

    companion object {
        @JvmField
        val VIEW_PREFIXES = arrayOf("android.widget.", "android.webkit.", "android.app.")
    }
}
