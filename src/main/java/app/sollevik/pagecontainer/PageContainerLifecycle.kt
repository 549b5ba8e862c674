/*
 * Callback contract only; implementers such as PageContainerPresenter decide how each lifecycle
 * step, back press, permission result and close request is handled.
 */
package app.sollevik.pagecontainer

import android.app.Activity

/** What the page container activity forwards from its lifecycle and user input. */
interface PageContainerLifecycle {
    fun onDestroy()

    fun onPause(activity: Activity)

    fun onResume(activity: Activity)

    fun executeBackAction()

    fun onRequestPermissionsResult(
        activityHolder: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    )

    fun close()
}
