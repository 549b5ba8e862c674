// Pasted library internals moved aside from KeyframeInterpolator: out of the build (see README).
package app.action

import animation.KeyframesWrapper
import motion.Keyframe

class KeyframeInterpolatorLibraryCopies : KeyframesWrapper<Keyframe> {

    val keyframes: Any?
    var currentKeyframe: Any?

    // Last keyframe and progress recorded by isCached.
    var previousKeyframe: Any? = null
    var lastProgress = -1f

    constructor(keyframes: List<Keyframe>) {
        this.keyframes = keyframes
        // Needs keyframes assigned first and non-empty; an empty list throws on index -1.
        this.currentKeyframe = findKeyframe(0f)
    }

    /**
     * Returns true if neither the current keyframe nor the progress changed since the last call,
     * otherwise records both and returns false.
     */
    override fun isCached(frameNumber: Float): Boolean {
        // Compares by identity, not equality; the casts throw if the subscription constructor set
        // these fields.
        val previousKeyframe = this.previousKeyframe as Keyframe?
        val currentKeyframe = this.currentKeyframe as Keyframe?
        if (previousKeyframe === currentKeyframe && lastProgress == frameNumber) {
            return true
        }
        this.previousKeyframe = currentKeyframe
        lastProgress = frameNumber
        return false
    }

    /**
     * Returns whether the value changed for the given progress, moving to another keyframe if needed.
     */
    override fun hasChanged(frameNumber: Float): Boolean {
        val currentKeyframe = this.currentKeyframe as Keyframe
        // Start is inclusive, end exclusive.
        if (frameNumber >= currentKeyframe.getStartProgress() && frameNumber < currentKeyframe.getEndProgress()) {
            // Still inside the current keyframe: changed only if it is not static.
            return !currentKeyframe.isStatic()
        }
        // Leaving the range always counts as a change, even if the same keyframe is found again.
        this.currentKeyframe = findKeyframe(frameNumber)
        return true
    }

    override fun isEmpty() = false

    /** Gets the current keyframe. */
    override fun getCurrentKeyframe(): Keyframe {
        return currentKeyframe as Keyframe
    }

    /** Gets the end progress of the last keyframe. */
    override fun getEndProgress(): Float {
        val keyframes = this.keyframes as List<*>
        return (keyframes[keyframes.size - 1] as Keyframe).getEndProgress()
    }

    /** Gets the start progress of the first keyframe. */
    override fun getStartProgress(): Float {
        return ((keyframes as List<*>)[0] as Keyframe).getStartProgress()
    }

    /** Gets the keyframe to display from the given progression. */
    fun findKeyframe(progression: Float): Keyframe {
        val keyframes = this.keyframes as List<*>
        val lastKeyframe = keyframes[keyframes.size - 1] as Keyframe
        // Progression past the last keyframe's end still returns the last keyframe.
        if (progression >= lastKeyframe.getStartProgress()) {
            return lastKeyframe
        }

        // Looks backward through the middle keyframes, skipping the current one; falls back to the first keyframe.
        for (i in keyframes.size - 2 downTo 1) {
            val keyframe = keyframes[i] as Keyframe
            // Skips the current keyframe, which the caller already found out of range; index 0 is
            // never tested here.
            if (currentKeyframe !== keyframe && progression >= keyframe.getStartProgress() && progression < keyframe.getEndProgress()) {
                return keyframe
            }
        }
        // Also returned for progression before every middle keyframe, including negative values.
        return keyframes[0] as Keyframe
    }

}
