/*
 * Combines transparent system bars with window attributes set by the transparent attribute helper
 * instead of the legacy one.
 */
package app.activity

import android.view.Window
import attributes.WindowAttributesUtils

class TransparentWindowStyler : TransparentSystemBarsStyler() {
    override fun applyWindowAttributes(window: Window) {
        WindowAttributesUtils.applyTransparentAttributes(window.attributes)
    }
}
