/*
 * The activity is wrapped so that its presenter can reach the page container view, set the
 * orientation, and close this activity or its whole affinity.
 */
package screen

import android.content.pm.ActivityInfo
import androidx.appcompat.app.AppCompatActivity
import app.navigation.ScreenOrientation
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_view.PageContainerView

/**
 * The activity a page container is shown in, as its presenter drives it.
 */
internal class ActivityScreen(val activity: AppCompatActivity, val kind: Int) {

    /**
     * Looked up on every read rather than cached, so it follows the activity's current layout.
     */
    val pageContainerView: PageContainerView
        get() = activity.findViewById(R.id.dynamic_screen_page_container_view)

    fun setOrientation(orientation: ScreenOrientation) {
        activity.requestedOrientation = when (orientation) {
            // LANDSCAPE allows either landscape side by sensor, PORTRAIT locks to normal portrait,
            // and BOTH leaves the choice to the system.
            ScreenOrientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            ScreenOrientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            ScreenOrientation.BOTH -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    fun finish() {
        activity.finish()
    }

    /**
     * Also closes the activities below this one that share its task affinity.
     */
    fun finishAffinity() {
        activity.finishAffinity()
    }
}
