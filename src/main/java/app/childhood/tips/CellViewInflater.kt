/*
 * Inflates a layout with the parent's layout params but leaves it unattached for the caller to
 * add, and CELL_INFLATER shares one instance.
 */
package app.childhood.tips

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class CellViewInflater: (ViewGroup, Int) -> View {
    override fun invoke(parent: ViewGroup, resId: Int): View =
        LayoutInflater.from(parent.context).inflate(resId, parent, false)
    companion object {
        val CELL_INFLATER = CellViewInflater()
    }
}
