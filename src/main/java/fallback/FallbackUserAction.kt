/*
 * Every PageContainerLifecycle callback, including permission results and close, has an empty
 * body. Calls routed here therefore always return at once with no effect, whatever arguments they
 * carry. kind is only stored and is not read by any of these methods.
 */
package fallback

import android.app.Activity
import app.sollevik.pagecontainer.PageContainerLifecycle

/**
 * Target of the page container callbacks when the activity finishes without a presenter: every
 * call is ignored.
 */
class FallbackUserAction(val kind: Int) : PageContainerLifecycle {
    override fun onDestroy() {}

    override fun onPause(activity: Activity) {}

    override fun onResume(activity: Activity) {}

    override fun executeBackAction() {}

    override fun onRequestPermissionsResult(
        activityHolder: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {}

    override fun close() {}
}
