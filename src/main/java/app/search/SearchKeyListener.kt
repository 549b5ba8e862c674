/*
 * Listens for key events on the SearchFragment search field and treats Enter as the end of input.
 */
package app.search

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.zalnomex.proto.project.a.parent_zone.search.SearchFragment

class SearchKeyListener(val fragment: SearchFragment) : View.OnKeyListener {

    override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        var handled = false
        // Enter key pressed down: drop focus from the search field and hide the keyboard
        if (event.action == 0 && keyCode == 66) {
            fragment.searchEditText.clearFocus()
            // Looks up the input method service by its context name. The edit text's window token
            // tells the service which window's keyboard to hide.
            val inputMethodManager = fragment.requireContext().getSystemService("input_method") as InputMethodManager?
            inputMethodManager!!.hideSoftInputFromWindow(fragment.searchEditText.windowToken, 0)
            handled = true
        }
        // Only the Enter key-down is consumed; every other key, including the Enter key-up,
        // returns false and is handled normally.
        return handled
    }
}
