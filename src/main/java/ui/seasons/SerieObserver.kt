/*
 * One observer class serves all three presenter subscriptions, told apart by caseIndex. Index 1
 * (liked content) only re-renders, while 0 (current user) and any other index (child profile)
 * first scroll the list back to the top. Those scrolling cases dereference screen with !!, so they
 * must fire only while a screen is attached.
 */
package ui.seasons

import androidx.lifecycle.Observer
import com.zalnomex.proto.project.a.child_zone.middle_childhood_serie_details.MiddleChildhoodSerieDetailsView

class SerieObserver(
    private val presenter: SerieDetailsPresenter2,
    private val caseIndex: Int
) : Observer<Any?> {
    override fun onChanged(param: Any?) {
        when (caseIndex) {
            0 -> {
                (presenter.screen!! as MiddleChildhoodSerieDetailsView).recyclerView.scrollToPosition(0)
                presenter.updateScreen()
            }

            1 -> presenter.updateScreen()
            else -> {
                (presenter.screen!! as MiddleChildhoodSerieDetailsView).recyclerView.scrollToPosition(0)
                presenter.updateScreen()
            }
        }
    }
}
