// Pasted library internals moved aside from ClickHandler: out of the build (see README).
package app.tasks

import android.text.method.PasswordTransformationMethod
import app.dropdown.DropdownInput
import app.dropdown.DropdownMenuState
import app.dropdown.PasswordField

/**
 * Handles a click for the kind given at construction, casting target to the object that kind works
 * on. A kind with no branch makes the click do nothing.
 */
class ClickHandlerLibraryCopies(val target: Any, val kind: Int) {

    fun onClick(view: android.view.View?) {
        when (kind) {
            4 -> {
                val dropdownInput = target as DropdownInput
                val input = dropdownInput.input
                // With no input view the click does nothing, and update is not called.
                if (input != null) {
                    val text = input.text
                    // A null text skips the clear, but update is still called.
                    text?.clear()
                    dropdownInput.update()
                }
                return
            }
            5 -> {
                val menuState = target as DropdownMenuState
                menuState.dismiss()
                return
            }
            6 -> {
                val passwordField = target as PasswordField
                val textField = passwordField.field
                // A null field makes the click do nothing, and update is not called.
                if (textField != null) {
                    // Swapping the transformation method resets the cursor, so the selection end
                    // is read first and restored after the swap.
                    val selectionEnd = textField.selectionEnd
                    val currentField = passwordField.field
                    // A password transformation means the text is hidden. Removing it shows plain
                    // text, and any other state goes back to hidden, so each click toggles.
                    if (currentField?.transformationMethod is PasswordTransformationMethod) {
                        passwordField.field!!.transformationMethod = null
                    }
                    else {
                        passwordField.field!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // selectionEnd is -1 when the field has no selection. Passing that to
                    // setSelection would throw, so it is skipped.
                    if (selectionEnd >= 0) {
                        // For example, with the cursor at 5 in a hidden field, a click shows the
                        // text and puts the cursor back at 5, not where the swap left it.
                        passwordField.field!!.setSelection(selectionEnd)
                    }
                    // update runs only after both the swap and the cursor restore.
                    passwordField.update()
                }
                return
            }
            14 -> {
                val picker = target as com.google.android.material.datepicker.l_2
                picker.c0()
                throw NullPointerException()
            }
        }
    }
}
