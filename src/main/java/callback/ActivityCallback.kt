package callback

import android.app.Activity

/** A callback bound to the activity that owns it; the kind tells its role. */
class ActivityCallback(val activity: Activity, val kind: Int)
