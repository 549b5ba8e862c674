/*
 * A system-bar styler that sets window attributes through the legacy attribute helper.
 */
package app.activity

import android.view.Window
import attributes.WindowAttributesUtils

open class LegacyWindowStyler : SystemBarsStyler() {

    override fun applyWindowAttributes(window: Window) {
        WindowAttributesUtils.applyLegacyAttributes(window.attributes)
    }
}
