/*
 * Styles both system bars for edge-to-edge drawing from two styles and two dark flags. The window
 * stops fitting system windows, and each bar takes the dark or light color of its own style
 * according to its flag. An insets controller picked by API level then sets each bar's icon
 * appearance to the opposite of its flag.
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
open class SystemBarsStyler : SystemBarsStylerBase() {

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

        window.navigationBarColor = if (navigationBarIsDark) navigationBarStyle.darkColor else navigationBarStyle.lightColor

        val addOnManager = AddOnManager(view)
        // At R and above the platform insets controller is wrapped and given the window; from O
        // through Q, and below O, the window is used directly.
        val windowInsetsController = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
                Api30InsetsController(window.insetsController, addOnManager).apply { this.window = window }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> Api26InsetsController(window, addOnManager)
            else -> LegacyInsetsController(window, addOnManager)
        }
        windowInsetsController.setLightStatusBars(!statusBarIsDark)
        windowInsetsController.setLightNavigationBars(!navigationBarIsDark)
    }
}
