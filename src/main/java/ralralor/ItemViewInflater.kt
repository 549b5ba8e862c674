/*
 * Inflates a row layout into a View sized by its parent but not attached, leaving that to
 * RecyclerView; both shared instances behave alike.
 */
package ralralor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class ItemViewInflater : (ViewGroup, Int) -> View {

    override fun invoke(parent: ViewGroup, layoutRes: Int): View {
        return LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
    }

    companion object {
        val cellInflater = ItemViewInflater()
        val headerInflater = ItemViewInflater()
    }

}
