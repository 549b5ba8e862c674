/*
 * Passes the flag straight to Window.setDecorFitsSystemWindows, which exists only from API 30,
 * hence the RequiresApi mark. Callers on older versions must check the SDK level first.
 */
package app.insets

import android.view.Window
import androidx.annotation.RequiresApi

/**
 * Window inset settings on API 30 and later.
 */
@RequiresApi(30)
object WindowInsetsHelper {

    /**
     * With [decorFitsSystemWindows] the decor view fits the system windows, as with the LAYOUT_*
     * flags cleared on older versions; without it the content is laid out behind the system bars.
     */
    @JvmStatic
    fun setDecorFitsSystemWindows(window: Window, decorFitsSystemWindows: Boolean) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows)
    }
}
