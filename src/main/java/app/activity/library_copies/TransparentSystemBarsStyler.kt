/*
 * Makes both system bars transparent for edge-to-edge drawing while still setting icon appearance
 * from the dark flags. Window attributes come from the legacy styler it extends, and bar flags
 * come from WindowFlagsUtils.
 */
package app.activity

import addons.AddOnManager
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import flags.WindowFlagsUtils
import insets.Api26InsetsController
import insets.Api30InsetsController
import insets.LegacyInsetsController
import app.typeface.AppHelpers

@SuppressLint("NewApi")
open class TransparentSystemBarsStyler : LegacyWindowStyler() {

    override fun setSystemBarStyles(
        statusBarStyle: SystemBarStyle,
        navigationBarStyle: SystemBarStyle,
        window: Window,
        view: View,
        statusBarIsDark: Boolean,
        navigationBarIsDark: Boolean,
    ) {
        AppHelpers.setFitsSystemWindows(window, false)

        // Both bars are set to transparent whatever the styles hold, so content drawn behind them
        // shows through.
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        WindowFlagsUtils.applyStatusBarFlags(window)
        WindowFlagsUtils.applyNavigationBarFlags(window)

        val addOnManager = AddOnManager(view)
        val windowInsetsController = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
                Api30InsetsController(window.insetsController, addOnManager).apply { this.window = window }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> Api26InsetsController(window, addOnManager)
            else -> LegacyInsetsController(window, addOnManager)
        }
        // Icon appearance still follows the flags: light icons are requested for a bar exactly
        // when that bar is not dark.
        windowInsetsController.setLightStatusBars(!statusBarIsDark)
        windowInsetsController.setLightNavigationBars(!navigationBarIsDark)
    }
}
