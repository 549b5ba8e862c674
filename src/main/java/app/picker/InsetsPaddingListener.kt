package app.picker

import K.r
import K.v0_2
import android.view.View

class InsetsPaddingListener(private val consumeInsets: Boolean, private val mode: Int)
    : r {

    /**
     * Modes 0 and 1 pad all four sides; any other mode changes only the top padding.
     */
    override fun c(view: View, windowInsets: v0_2): v0_2 {
        when(mode) {
            0 -> {
                val insets = windowInsets.a.f(2)
                view.setPadding(insets.a, insets.b, insets.c, insets.d)
                // When consumeInsets is set, v0_2.b is returned instead of the incoming insets.
                return if(consumeInsets) v0_2.b else windowInsets
            }
            1 -> {
                val insets = windowInsets.a.f(135)
                view.setPadding(insets.a, insets.b, insets.c, insets.d)
                return if(consumeInsets) v0_2.b else windowInsets
            }
            else -> {
                val insets = windowInsets.a.f(129)
                view.setPadding(view.paddingLeft, insets.b, view.paddingRight, view.paddingBottom)
                return if(consumeInsets) v0_2.b else windowInsets
            }
        }
    }

    /**
     * The no-argument form does not consume insets and uses mode 1.
     */
    constructor(): this(false, 1)
}
