/*
 * Styles a window's system bars for edge-to-edge drawing. The window stops fitting system windows,
 * and the status bar takes the dark or light color of its style according to the status flag. The
 * navigation bar always takes its style's dark color. An insets controller chosen by API level
 * then sets only the status bar's icon appearance.
 */
package app.activity

import addons.AddOnManager
import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.view.Window
import edgetoedge.SystemBarsStylerBase
import insets.Api26InsetsController
import insets.Api30InsetsController
import insets.LegacyInsetsController
import app.typeface.AppHelpers

@SuppressLint("NewApi")
class BaseSystemBarsStyler : SystemBarsStylerBase() {
    override fun setSystemBarStyles(
        statusBarStyle: SystemBarStyle,
        navigationBarStyle: SystemBarStyle,
        window: Window,
        view: View,
        statusBarIsDark: Boolean,
        navigationBarIsDark: Boolean
    ) {
        AppHelpers.setFitsSystemWindows(window, false)

        window.statusBarColor = if (statusBarIsDark) statusBarStyle.darkColor else statusBarStyle.lightColor

        window.navigationBarColor = navigationBarStyle.darkColor

        val addOnManager = AddOnManager(view)
        val windowInsetsController = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
                Api30InsetsController(window.insetsController, addOnManager).apply { this.window = window }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> Api26InsetsController(window, addOnManager)
            else -> LegacyInsetsController(window, addOnManager)
        }
        // Light status bar icons are requested exactly when the status bar is not dark.
        windowInsetsController.setLightStatusBars(!statusBarIsDark)
    }
}
