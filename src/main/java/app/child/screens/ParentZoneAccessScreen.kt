/*
 * Holds the parent-zone access dialog view and attaches its presenter between start and stop. Back
 * is always consumed and routed to goBack on the delegate, so the presenter must be a
 * ParentZoneAccessPresenter.
 */
package app.child.screens

import app.parentzone.access.ParentAccessPresenter
import app.parentzone.access.ParentZoneAccessPresenter
import app.parentzone.access.ParentAccessView as ParentZoneAccessContract
import com.zalnomex.proto.project.a.parent_zone.access.ParentZoneAccessDialogView

class ParentZoneAccessScreen(val presenter: ParentAccessPresenter, view: ParentZoneAccessDialogView) : ScreenHolder(view) {
	override fun onBackPressed(): Boolean {
		(presenter as ParentZoneAccessPresenter).delegate.goBack()
		return true
	}

	override fun start() {
		super.start()
		presenter.attach(screenView as ParentZoneAccessContract)
	}

	override fun stop() {
		super.stop()
		presenter.detach(screenView as ParentZoneAccessContract)
	}
}
