// Pasted library internals moved aside from ActionModeAnimListener: out of the build (see README).
package app.ui.common

import androidx.appcompat.widget.ActionBarContextView
import app.checks.NullChecks
import app.core.AnimationCallbacks
import app.objects.MediaTypes
import app.rpc.CallOptions
import app.text.ConfigHolder

/**
 * Serves either as animation callbacks for an ActionBarContextView (kind 0) or, through the second
 * constructor, as a holder of CallOptions, an attempt count and a flag that only toString reports
 * (kind 1). The animation methods cast target to the view, so they fit kind 0 only.
 */
class ActionModeAnimListenerLibraryCopies private constructor(kind: Int, target: Any?, previousAttempts: Int, canceled: Boolean) : AnimationCallbacks {

	val kind = kind;
	val target = target;
	var previousAttempts = previousAttempts;
	var canceled = canceled;

	public constructor(target: ActionBarContextView?) : this(0, target, 0, false) {}
	public constructor(target: CallOptions?, previousAttempts: Int, canceled: Boolean) : this(1, target, previousAttempts, canceled) {
		NullChecks.checkNotNull(target, "callOptions")
	}
	override fun cancel() {
		canceled = true
	}

	/**
	 * A cancel that came before this start is cleared, so only a cancel during the animation skips
	 * the end work.
	 */
	override fun onAnimationStart() {
		val `view` = target as ActionBarContextView;
		ActionBarContextView.a(`view`)
		canceled = false
	}

	override fun onAnimationEnd() {
		if (canceled) {
			return
		}
		val `view` = target as ActionBarContextView;
		`view`.f = null
		ActionBarContextView.b(`view`, previousAttempts)
	}

	override fun toString():String {
        when (kind) {
            1 -> {
                val helper: ConfigHolder = MediaTypes.toStringHelper(this)
                // For kind 1, the canceled field is reported as isTransparentRetry.
                helper.addValue(target as CallOptions, "callOptions")
                helper.addString("previousAttempts", java.lang.String.valueOf(previousAttempts))
                helper.addFlag("isTransparentRetry", canceled)
                return helper.toString()
            }
            else -> return super.toString()
        }
	}
}
