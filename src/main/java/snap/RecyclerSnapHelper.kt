/*
 * Adds two attach methods that behave the same to LinearSnapHelper. Attaching to a new list
 * detaches the helper from the previous one.
 */
package snap

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps the item nearest the centre of a list into the centre once scrolling stops.
 */
class RecyclerSnapHelper(val kind: Int) : LinearSnapHelper() {

    fun attachTo(recyclerView: RecyclerView) = attachToRecyclerView(recyclerView)

    fun attach(recyclerView: RecyclerView) = attachToRecyclerView(recyclerView)
}
