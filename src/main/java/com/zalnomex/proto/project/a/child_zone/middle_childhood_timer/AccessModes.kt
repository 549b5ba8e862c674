/*
 * Casts to ParentZoneAccessPresenter, so any other implementation throws ClassCastException. The
 * mode is stored first, so updateTitle reads the new one.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_timer

import app.parentzone.access.AccessMode
import app.parentzone.access.ParentAccessPresenter
import app.parentzone.access.ParentZoneAccessPresenter

/** Sets the gate's mode and shows the title of that mode. */
fun ParentAccessPresenter.setAccessMode(mode: AccessMode) = with(this as ParentZoneAccessPresenter) {
    accessMode = mode
    updateTitle()
}
