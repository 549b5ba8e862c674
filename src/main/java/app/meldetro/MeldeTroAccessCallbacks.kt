/*
 * Implements the parent-zone access navigator by acting directly on the activity's presenters and
 * views. Closing the access screen detaches its presenter and hides its view. After that, one path
 * shows the RalraLor screen and attaches its presenter, and another starts ParentZoneActivity and
 * finishes the current one.
 */
package app.meldetro

import android.content.Intent
import android.view.View
import app.meldetro.timer.RalraLorPresenter
import app.parentzone.access.ParentZoneAccessNavigator
import com.zalnomex.proto.project.a.parent_zone.ParentZoneActivity
import com.zalnomex.proto.project.a.child_zone.middle_childhood_zone.MiddleChildhoodZoneActivity

class MeldeTroAccessCallbacks(val activity: MiddleChildhoodZoneActivity) : ParentZoneAccessNavigator {
    override fun goBack() = with(activity) {
        parentZoneAccessPresenter.detach(parentZoneAccessScreen)
        parentZoneAccessScreenView.visibility = View.INVISIBLE
    }

    override fun openParentZone() = with(activity) {
        startActivity(Intent(activity, ParentZoneActivity::class.java))
        // Finishing after the start drops this activity from the back stack, so going back from
        // the parent zone does not return here.
        finish()
    }

    override fun showRalraLor(): Unit = with(activity) {
        parentZoneAccessPresenter.detach(parentZoneAccessScreen)
        parentZoneAccessScreenView.visibility = View.INVISIBLE
        // The RalraLor view becomes visible before its presenter attaches, which is the same order
        // the access screen uses.
        ralraLorScreenView.visibility = View.VISIBLE
        (ralraLorPresenter as RalraLorPresenter).attach(ralraLorScreen)
    }

}
