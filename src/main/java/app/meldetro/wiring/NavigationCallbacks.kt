/*
 * Every answer goes through the zone selection presenter. Going back unbinds and hides the dialog,
 * while both forward answers route to the parent zone.
 */
package app.meldetro.wiring

import android.view.View
import app.parentzone.access.ParentZoneAccessPresenter
import app.parentzone.access.ParentZoneAccessNavigator
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity

/**
 * Answers of the parent access dialog shown on the zone selection screen.
 */
class NavigationCallbacks(val presenter: ZoneSelectionPresenter) : ParentZoneAccessNavigator {

    override fun goBack() {
        // The presenter's view must be set and must be a ZoneSelectionActivity, or the assertion
        // or the cast throws.
        val screen = presenter.view!! as ZoneSelectionActivity
        (screen.parentZoneAccessPresenter as ParentZoneAccessPresenter).detach(screen.parentZoneAccessScreen)
        screen.parentZoneAccessScreenView.visibility = View.GONE
    }

    override fun openParentZone() {
        presenter.routeToParentZone()
    }

    override fun showRalraLor() {
        presenter.routeToParentZone()
    }
}
