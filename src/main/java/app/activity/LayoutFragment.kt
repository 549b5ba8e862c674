/*
 * Adapts the framework's two-argument onViewCreated to a one-argument abstract hook. Fragment
 * inflates the layout from the resource id given to the constructor, so subclasses only work with
 * the finished view.
 */
package app.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Fragment that inflates layoutRes and hands the created view to [onViewCreated] (one argument).
 */
abstract class LayoutFragment(layoutRes: Int) : Fragment(layoutRes) {

    abstract fun onViewCreated(view: View)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs first, so the base fragment finishes its own setup before the subclass hook
        // sees the view.
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
    }
}
