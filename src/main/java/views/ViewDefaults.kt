/*
 * Holds view defaults: a public value of zero, a private drawable made from a fixed ARGB colour,
 * and a checkView method that has an empty body.
 */
package views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View

object ViewDefaults {
    @JvmField
    val DEFAULT_VALUE = 0
    private val DEFAULT_COLOR = Color.parseColor("#33888888")
    private val DEFAULT_DRAWABLE: Drawable = ColorDrawable(DEFAULT_COLOR)

    // Does nothing with the view.
    @JvmStatic
    fun checkView(view: View) {
    }
}
