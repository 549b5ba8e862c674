/*
 * Validates an EditText on every edit and mirrors valid text into the shared input store.
 */
package app.action

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import input.InputInternalManager

/**
 * Keeps the text of [editText] in the input store under the key of [action] while its length is
 * within the action's limits (a max length of 0 sets no limit); outside them the key is removed and
 * the matching error is shown on a non-empty field.
 */
class TextChangeWatcher(
    private val action: InputTextAction,
    private val editText: EditText,
    private val inputInternalManager: InputInternalManager
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null Editable is handled as empty text.
        val text = s?.toString() ?: ""
        // Called before inputTexts is read or changed, on every edit.
        inputInternalManager.ensureInputTextsLoaded()
        val tooShort = text.length < action.minLength
        // A worked case: with min 2 and max 5, "abcdef" is too long, so its key is removed and
        // maxLengthError is shown.
        val tooLong = action.maxLength > 0 && text.length > action.maxLength
        if (tooShort || tooLong) {
            inputInternalManager.inputTexts.remove(action.inputKey)
            editText.error = when {
                // Cleared text shows no error, though it is too short whenever minLength is above
                // 0, and its key is still removed.
                text.isEmpty() -> null
                // Too short is checked first; text cannot be both too short and too long unless
                // minLength exceeds maxLength.
                tooShort -> action.minLengthError
                else -> action.maxLengthError
            }
        } else {
            // Replaces any earlier text stored under the key.
            inputInternalManager.inputTexts[action.inputKey] = text
            editText.error = null
        }
    }
}
