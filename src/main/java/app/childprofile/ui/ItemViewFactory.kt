/*
 * Inflates a layout resource into a view for a given parent group, as a two-argument function;
 * kind 0 and every other kind inflate the same way.
 */
package app.childprofile.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.profile.KotlinLambda

class ItemViewFactory(
    argumentCount: Int,
    val kind: Int
) : KotlinLambda(argumentCount), Function2<Any, Any, Any> {

    override fun invoke(parent: Any, layoutId: Any): Any {
        val group = parent as ViewGroup
        val layout = (layoutId as Number).toInt()

        return when (this.kind) {
            // Passing attachToRoot as false returns the view unattached, so the caller must add it
            // to the group.
            0 -> LayoutInflater.from(group.context).inflate(layout, group, false)
            else -> LayoutInflater.from(group.context).inflate(layout, group, false)
        }
    }

    companion object {

        @JvmField
        val PARENT_INFLATER = ItemViewFactory(2, 0)

        @JvmField
        val SECOND_INFLATER = ItemViewFactory(2, 1)
    }
}
