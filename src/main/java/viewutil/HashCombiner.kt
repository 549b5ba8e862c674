/*
 * Inflates a layout with the LayoutInflater of a given view's context, refusing a null view first.
 */
package viewutil

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * View helpers of the child profile list.
 */
object HashCombiner {

    /**
     * Inflates [layoutId] with the inflater of [view]'s context; [name] is the parameter name
     * reported when [view] is null.
     */
    @JvmStatic
    fun inflate(view: View?, name: String, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean): View {
        // A null view throws IllegalArgumentException; name "parent" gives "Parameter specified as
        // non-null is null: parent".
        requireNotNull(view) { "Parameter specified as non-null is null: $name" }
        return LayoutInflater.from(view.context).inflate(layoutId, root, attachToRoot)
    }
}
