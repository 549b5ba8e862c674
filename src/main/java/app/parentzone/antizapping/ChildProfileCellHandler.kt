package app.parentzone.antizapping

import app.childprofile.ui.AntiZappingModeListener

/**
 * Listener of one anti-zapping profile cell; [callback] leads to the screen that owns the list.
 */
class ChildProfileCellHandler(val callback: Any) : AntiZappingModeListener
