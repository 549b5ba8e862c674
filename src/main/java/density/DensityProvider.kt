/*
 * Maps the screen's densityDpi to the first bucket whose platform limit it does not exceed;
 * Default is never returned.
 */
package density

import android.content.Context
import android.util.DisplayMetrics
import display.Density

/** The device's density bucket. */
class DensityProvider(private val context: Context) {

    val density: Density
        get() {
            val dpi = context.resources.displayMetrics.densityDpi
            // Example: 400 dpi is above 320 and at most 480, so it gives Xxhdpi; 213 dpi gives
            // Hdpi.
            return when {
                dpi <= DisplayMetrics.DENSITY_MEDIUM -> Density.Mdpi
                dpi <= DisplayMetrics.DENSITY_HIGH -> Density.Hdpi
                dpi <= DisplayMetrics.DENSITY_XHIGH -> Density.Xhdpi
                dpi <= DisplayMetrics.DENSITY_XXHIGH -> Density.Xxhdpi
                else -> Density.Xxxhdpi
            }
        }
}
