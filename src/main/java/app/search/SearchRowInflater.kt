/*
 * Provides the view factory used by adapter delegates: given a parent and a layout resource, it
 * inflates a row view. The companion holds four shared instances that differ only in kind, and
 * every kind inflates the same way.
 */
package app.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Lambda

/**
 * Arity 2 matches the two invoke parameters.
 */
class SearchRowInflater(arity: Int, val kind: Int) : Lambda<View>(arity), (ViewGroup, Int) -> View {

    override fun invoke(parent: ViewGroup, layoutRes: Int): View {
        return when (kind) {
            // Passing the parent with attachToRoot false gives the view the parent's layout
            // parameters but leaves attaching it to the RecyclerView.
            0 -> LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
            1 -> LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
            2 -> LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
            else -> LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        }
    }

    companion object {
        @JvmField
        val FIRST = SearchRowInflater(2, 0)

        @JvmField
        val SECOND = SearchRowInflater(2, 1)

        @JvmField
        val THIRD = SearchRowInflater(2, 2)

        @JvmField
        val FOURTH = SearchRowInflater(2, 3)
    }
}
