/*
 * View and resource helpers kept as static companion functions, so Java callers can use them
 * without an instance.
 */
package android.support.v4.media.session

import android.content.Context
import android.content.res.Resources
import android.view.View

/**
 * Outcome of loading a stored configuration: either a success holding the value or a failure
 * holding the error. The companion holds small view and resource helpers.
 */
abstract class a_2 {

    companion object {

        /**
         * Shows the view when [visible], otherwise removes it from the layout.
         */
        @JvmStatic
        fun C(view: View, visible: Boolean) {
            // GONE also frees the view's layout space, unlike INVISIBLE.
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }

        /**
         * The resource name of an id, or the id itself as text when it is not a resource.
         */
        @JvmStatic
        fun l(context: Context, id: Int): String {
            // Android resource ids carry a nonzero package byte above 0x00FFFFFF, so smaller or
            // negative values are printed as numbers. For example, 42 gives "42", while 0x7f0a0012
            // is looked up by name.
            return if (id <= 0x00FFFFFF) {
                id.toString()
            } else {
                try {
                    context.resources.getResourceName(id)
                } catch (e: Resources.NotFoundException) {
                    // An id in resource range that is not in this app's resources still falls back
                    // to its number.
                    id.toString()
                }
            }
        }
    }
}
