/*
 * Inflates a cell layout into parent without attaching it; the layout resource id is the invoke
 * argument, and four shared instances are built with types 0 to 3.
 */
package app.childhood.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class CellViewInflater(private val viewType: Int) :
        (ViewGroup, Int) -> View {

    override fun invoke(parent: ViewGroup, viewType: Int): View =
            LayoutInflater.from(parent.context).inflate(viewType, parent, false)

    companion object {

        val PRIMARY_INFLATER = CellViewInflater(0)

        val SECONDARY_INFLATER = CellViewInflater(1)

        val TERTIARY_INFLATER = CellViewInflater(2)

        val QUATERNARY_INFLATER = CellViewInflater(3)

    }
}
