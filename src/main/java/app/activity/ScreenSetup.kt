/*
 * Stops the activity's window from fitting its decor to the system windows and makes both system
 * bars transparent. enable needs an activity whose window already exists.
 */
package app.activity

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

/**
 * Draws the activity edge to edge: the content goes under transparent system bars, and the
 * screens apply the insets themselves.
 */
object ScreenSetup {

    fun enable(activity: Activity) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }
}
