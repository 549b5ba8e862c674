// Pasted library internals moved aside from AlphaAnimatorListener: out of the build (see README).
package app.dropdown

import effects.ViewFader

/**
 * Kind 0 fades the icon of a FocusController; every other kind fades a ViewFader.
 */
class AlphaAnimatorListenerLibraryCopies(
    val target: Any,
    val kind: Int,
)
{
    fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val controller = target as FocusController
                // The animator must produce Float values, or this cast throws.
                val floatValue = animation.animatedValue as Float
                controller.iconView.alpha = floatValue
            }
            else -> {
                val fader = target as ViewFader
                val floatValue = animation.animatedValue as Float
                // The layer alpha uses a 0–255 scale, while fadeProgress keeps the raw fraction.
                // For example, 0.5 gives 127.5, which toInt truncates to 127.
                fader.layer.alpha = (255.0f * floatValue).toInt()
                fader.fadeProgress = floatValue
            }
        }
    }
}
