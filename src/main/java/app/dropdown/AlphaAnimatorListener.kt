package app.dropdown

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import app.parentzone.library.ToolbarFader

/**
 * Animator listener shared by several targets; [kind] selects how the animated value is applied to [target].
 */
class AlphaAnimatorListener(
    val target: Any,
    val kind: Int,
) : ValueAnimator.AnimatorUpdateListener
{
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Kinds 0 and else read the animated value as Float and kind 1 reads it as Int, so the
        // animator must produce values of the matching type.
        when (kind) {
            1 -> {
                val fader = target as ToolbarFader
                val alpha = (animation.animatedValue as Int).toInt()
                (fader.background as Drawable).alpha = alpha
            }
            else -> {
            }
        }
    }
}
