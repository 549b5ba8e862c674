package app.child.screens

import android.view.View

/// Contains a reference to an Android view that is a screen
abstract class ScreenHolder(val screenView: View) {

	/**
	 * By default only ParentZoneAccessScreen counts as a dialog; subclasses may override.
	 */
	open fun isDialog(): Boolean = this is ParentZoneAccessScreen

	/// Releases resources held by this screen
	open fun release() {
	}

	/// Initializes screen logic (when screen is about to become visible)
	open fun start() {
		// Screens must be shown before start and stopped before hide, or these checks throw.
		if (screenView.visibility != View.VISIBLE) {
			throw IllegalStateException("Cannot start a screen that is invisible")
		}
	}

	/// Stops screen logic (while the screen is still visible)
	open fun stop() {
		if (screenView.visibility != View.VISIBLE) {
			throw IllegalStateException("Cannot stop a screen that is not visible")
		}
	}

	open fun onBackPressed(): Boolean {
		return false
	}

	open fun show() {
		screenView.visibility = View.VISIBLE
	}

	open fun hide() {
		screenView.visibility = View.INVISIBLE
	}
}
