/*
 * Resolves a view's size in pixels. It returns at once when the view can already be measured and
 * otherwise suspends until a pre-draw pass yields a measurement. Each dimension comes from the
 * layout params when they give a fixed size, and otherwise from the laid-out size, with padding
 * optionally removed; wrap content leaves a dimension unset. The pre-draw listener is removed on
 * success or on cancellation, and the continuation is resumed at most once.
 */
package ui.sizing

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.Px
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A [ui.sizing.SizeResolver] that measures [view]'s dimensions on-demand.
 *
 * Optionally, [subtractPadding] can be set to `true` to subtract the padding from this view's bounds.
 */
public class RealViewSizeResolver(
    public val view: View,
    @get:JvmName("subtractPadding") public val subtractPadding: Boolean,
) : SizeResolver {

    override suspend fun resolveSize(): Size {
        return measure() ?: suspendCancellableCoroutine { continuation ->
            // Wait until the view has been laid out before measuring it again.
            val viewTreeObserver = view.viewTreeObserver
            val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                // Guards the continuation so that a later successful pre-draw cannot resume it
                // again.
                private var isResumed = false

                override fun onPreDraw(): Boolean {
                    val size = measure()
                    if (size != null) {
                        removePreDrawListenerSafe(viewTreeObserver, this)
                        if (!isResumed) {
                            isResumed = true
                            continuation.resume(size)
                        }
                    }
                    // Returning true lets the current draw proceed even while the size is still
                    // unknown.
                    return true
                }
            }
            viewTreeObserver.addOnPreDrawListener(preDrawListener)
            continuation.invokeOnCancellation {
                removePreDrawListenerSafe(viewTreeObserver, preDrawListener)
            }
        }
    }

    // A dead observer cannot be modified, so fall back to the view's current one.
    private fun removePreDrawListenerSafe(
        viewTreeObserver: ViewTreeObserver,
        listener: ViewTreeObserver.OnPreDrawListener
    ) {
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(listener)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(listener)
        }
    }

    private fun measure(): Size? {
        // Missing layout params are treated as match parent, so the laid-out width is used.
        val width = view.calculateDimension(
            layoutSize = view.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
            viewSize = view.width,
            padding = if (subtractPadding) view.paddingLeft + view.paddingRight else 0,
        ) ?: return null

        val height = view.calculateDimension(
            layoutSize = view.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT,
            viewSize = view.height,
            padding = if (subtractPadding) view.paddingTop + view.paddingBottom else 0,
        ) ?: return null

        return Size(width, height)
    }

    private fun View.calculateDimension(
        layoutSize: Int,
        viewSize: Int,
        @Px padding: Int
    ): Dimension? {
        return when {
            layoutSize == ViewGroup.LayoutParams.WRAP_CONTENT -> {
                UnsetDimension // Allow the layout pass to resize this view.
            }
            // Match parent is negative, so it falls through to the view's size. For example, a
            // layout width of 200 with padding of 16 and 16 subtracted gives 168.
            layoutSize - padding > 0 -> {
                PixelDimension(layoutSize - padding)
            }
            // Before layout the view size is 0, so this check fails and the null result makes
            // resolveSize wait for pre-draw.
            viewSize - padding > 0 -> {
                PixelDimension(viewSize - padding)
            }
            else -> {
                null
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RealViewSizeResolver) return false
        if (view != other.view) return false

        return subtractPadding == other.subtractPadding
    }

    override fun hashCode(): Int {
        // Combines the same two fields that equals compares, so equal resolvers hash alike.
        var result = view.hashCode()
        result = 31 * result + subtractPadding.hashCode()
        return result
    }

    override fun toString(): String {
        return "RealViewSizeResolver(view=$view, subtractPadding=$subtractPadding)"
    }
}
