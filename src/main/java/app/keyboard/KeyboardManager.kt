/*
 * Stateless: one call asks the input method service to hide the keyboard of an activity's window.
 */
package app.keyboard

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard of a page container when its pages move or its actions run.
 */
class KeyboardManager {

    fun hideKeyboard(activity: Activity) {
        // Without a focused view, the decor view still supplies the window token.
        val view = activity.currentFocus ?: activity.window.decorView
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
