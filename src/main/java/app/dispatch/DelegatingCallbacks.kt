/*
 * A single callback object that implements several listener interfaces. Which of them is
 * meaningful depends on the kind it was built with and on the type of target. Each method casts
 * target to the type its kind expects, so calling a method meant for another kind fails with a
 * ClassCastException.
 */
package app.dispatch

import android.content.Intent
import app.di.ServiceContainer
import seekbaroption.SeekBarOptionPresenter
import app.parentzone.access.ParentZoneAccessNavigator
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity
import com.zalnomex.proto.project.a.parent_zone.ParentZoneActivity
import meldetro.seasonselection.SeasonCellListener
import nightmode.NightModeDayChangeListener
import ui.seasons.SeasonRowListener
import ralralor.ChildProfileCellListener

/**
 * Callbacks shared by several screens; [kind] selects what [target] is and what each callback does
 * with it.
 */
class DelegatingCallbacks(val target: Any, val kind: Int) : ParentZoneAccessNavigator, SeasonCellListener,
    SeasonRowListener, NightModeDayChangeListener, ChildProfileCellListener {

    /**
     * Kind 21: target is the app's service container, and [lazyValue] builds the seek bar option
     * presenter from it.
     */
    constructor(component: ServiceContainer) : this(component, 21)

    /**
     * The outer lazy delays the cast of target. The inner Lazy it yields builds the presenter only
     * on first access, from the container's child profile manager and age calculator, and then
     * keeps it.
     */
    val lazyValue: Lazy<Any> by lazy {
        val component = target as ServiceContainer
        lazy { SeekBarOptionPresenter(component.childProfileManager, component.ageCalculator) as Any }
    }

    /**
     * Kind 20: the serie details view whose season rows report here.
     */
    val owner: Any
        get() = target

    /**
     * Kind 4: the parent access dialog of the early childhood zone is taken off the screen stack.
     */
    override fun goBack() {
        val activity = target as EarlyChildhoodZoneActivity
        // Only the access screen is popped; unlike in openParentZone, the activity stays open.
        activity.popScreen(activity.parentZoneAccessScreenHolder)
    }

    /**
     * finish() removes the zone, so going back from the parent zone does not return to it.
     */
    override fun openParentZone() {
        val activity = target as EarlyChildhoodZoneActivity
        activity.startActivity(Intent(activity, ParentZoneActivity::class.java))
        activity.finish()
    }

    /**
     * The access dialog gives way to the child timer dialog.
     */
    override fun showRalraLor() {
        val activity = target as EarlyChildhoodZoneActivity
        activity.popScreen(activity.parentZoneAccessScreenHolder)
        // The pop comes before the push, so the timer dialog replaces the access dialog instead of
        // stacking above it.
        activity.pushScreen(activity.ralraLorScreenHolder)
    }
}
