package app.insets

import android.view.Window
import androidx.annotation.RequiresApi

/**
 * Window inset settings on API 30 and later.
 */
@RequiresApi(30)
object WindowInsetsHelper {

    /**
     * With [enable] the decor view fits the system windows, as with the LAYOUT_* flags cleared on
     * older versions; without it the content is laid out behind the system bars.
     */
    @JvmStatic
    fun setImmersiveMode(window: Window, enable: Boolean) {
        window.setDecorFitsSystemWindows(enable)
    }
}
