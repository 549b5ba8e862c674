/*
 * Rebuilds the presenter's list on any change, ignoring the new value.
 */
package ralralor

import androidx.lifecycle.Observer

class RalraLorObserver(private val presenter: RalraLorPresenter) : Observer<Any> {

    override fun onChanged(value: Any) {
        presenter.refresh()
    }

}
