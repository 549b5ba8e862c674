/*
 * Holds two row-view factories that are identical in behaviour. Each inflates the layout with the
 * parent's context and passes attachToRoot false, so the parent supplies layout params but the
 * view is not attached.
 */
package episodes2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object ViewInflater {
    val CHILD_VIEW_FACTORY: (ViewGroup, Int) -> View = { parent: ViewGroup, layoutResource: Int ->
        LayoutInflater.from(parent.context).inflate(layoutResource, parent, false)
    }

    val PARENT_VIEW_FACTORY: (ViewGroup, Int) -> View = { parent: ViewGroup, layoutResource: Int ->
        LayoutInflater.from(parent.context).inflate(layoutResource, parent, false)
    }
}
