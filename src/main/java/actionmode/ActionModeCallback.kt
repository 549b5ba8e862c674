package actionmode

import android.view.ActionMode

/** The callback of an action mode that a screen starts for its list. */
interface ActionModeCallback : ActionMode.Callback
