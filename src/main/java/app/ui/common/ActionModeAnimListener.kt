/*
 * Holds a kind, a target, an attempt count and a canceled flag. The public constructor sets kind
 * to 2 and keeps headers as the target, and toString always defers to the default implementation.
 */
package app.ui.common

import app.pager3.Content

class ActionModeAnimListener private constructor(kind: Int, target: Any?, previousAttempts: Int, canceled: Boolean) {

	val kind = kind;
	val target = target;
	var previousAttempts = previousAttempts;
	var canceled = canceled;

	public constructor(content: Content, canceled: Boolean, previousAttempts: Int, headers: ByteArray?) : this(2, headers, previousAttempts, canceled) {}

	override fun toString():String {
        when (kind) {
            else -> return super.toString()
        }
	}
}
